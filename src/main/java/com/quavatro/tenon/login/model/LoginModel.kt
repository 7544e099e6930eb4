/*
 * Starts a third-party sign-in with the current location and reports its outcome to a
 * ResultCallback.
 */
package com.quavatro.tenon.login.model

import app.callback.ResultCallback
import app.location.LocationInfo
import app.login.network.LoginCredential
import com.quavatro.ingkee.entity.account.LoginResultModel
import com.quavatro.ingkee.network.http.DefaultSubscriber

/** Signs in with a third-party credential. */
object LoginModel {
    @JvmStatic
    fun login(credential: LoginCredential, callback: ResultCallback<LoginResultModel>) {
        callback.onStart()
        // The callback passed on is null, so only onResult reports, after onStart: the parsed
        // value and its error code, or null and -1 when the request fails.
        AccountCtrl.loginWithThirdPlatform(credential.platform, credential.openId, credential.accessToken,
            LocationInfo.latitude, LocationInfo.longitude, null)
            .doOnNext { callback.onResult(it.value, it.errorCode) }
            .doOnError { callback.onResult(null, -1) }
            .subscribe(DefaultSubscriber("third platform login"))
    }
}
