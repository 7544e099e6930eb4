/*
 * Posts a user id to the account info endpoint; the reply reaches an optional callback on the main
 * thread.
 */
package com.quavatro.tenon.login.account.model

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity
import com.quavatro.tenon.login.account.entity.UserResultModel
import com.quavatro.tenon.login.model.postWithCallback
import lib.app.base.net.request.RequestParams
import network.client.ApiResponse
import rx.Observable

/** Fetches a user's profile. */
object UserInfoCtrl {

    @RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/api/user/account/info")
    class UserInfoParam(val id: Int) : ParamEntity()

    /**
     * Through hear, onSuccess comes only when the answer is present and isSuccess; a missing
     * answer or a thrown error goes to onError, the latter with code -1.
     */
    @JvmStatic
    fun fetchUserInfo(callback: RequestParams<ApiResponse<UserResultModel>>?, uid: Int): Observable<ApiResponse<UserResultModel>> =
        postWithCallback(UserInfoParam(uid), UserResultModel::class.java, callback)

    /**
     * Same call as fetchUserInfo under another name, returning its Observable.
     */
    @JvmStatic
    fun requestUserInfo(callback: RequestParams<ApiResponse<UserResultModel>>?, uid: Int) = fetchUserInfo(callback, uid)
}
