package com.quavatro.tenon.login.model

import app.login.network.ResponseParser
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity
import lib.app.base.net.request.RequestParams
import network.client.ApiResponse
import rx.Observable

/** The account's session with the backend. */
object AccountCtrl {

    @RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/api/user/account/check_session")
    class CheckSessionParam(val session: String) : ParamEntity()

    /** Whether [session] is still the account's session; code 604 when it has expired. */
    @JvmStatic
    fun checkSession(
        callback: RequestParams<ApiResponse<UserCheckSessionResultModel>>?,
        session: String
    ): Observable<ResponseParser<UserCheckSessionResultModel>> =
        postParsed(CheckSessionParam(session), UserCheckSessionResultModel::class.java).doOnNext {
            if (it.success) callback?.onSuccess(ApiResponse(UserCheckSessionResultModel::class.java).apply { data = it.value })
            else callback?.onError(it.errorCode, it.errorMessage)
        }
}
