package com.quavatro.tenon.login.model

import app.login.network.ResponseParser
import com.quavatro.ingkee.entity.account.LoginResultModel
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity
import lib.app.base.net.request.RequestParams
import network.client.ApiResponse
import org.json.JSONObject
import rx.Observable

/** Signing in with a third-party account, and the account's session with the backend. */
object AccountCtrl {

    @RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/api/user/account/check_session")
    class CheckSessionParam(val session: String) : ParamEntity()

    @RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/api/user/account/third_login")
    class ThirdLoginParam(
        val platform: String, val openid: String, val access_token: String,
        val latitude: String, val longitude: String
    ) : ParamEntity()

    /** Signs in with a QQ or WeChat account: its openid (or auth code) and token. */
    @JvmStatic
    fun loginWithThirdPlatform(
        platform: String, openId: String, token: String, latitude: String, longitude: String,
        callback: RequestParams<ApiResponse<LoginResultModel>>?
    ): Observable<ResponseParser<LoginResultModel>> =
        postParsed(ThirdLoginParam(platform, openId, token, latitude, longitude), LoginResultModel::class.java).doOnNext {
            if (it.success) callback?.onSuccess(ApiResponse(LoginResultModel::class.java).apply { data = it.value })
            else callback?.onError(it.errorCode, it.errorMessage)
        }

    /** The token sent with a WeChat auth code: its refresh token and expiry, as JSON. */
    @JvmStatic
    fun buildAuthParam(refreshToken: String, expiresIn: String): String =
        JSONObject().put("refresh_token", refreshToken).put("expires_in", expiresIn).toString()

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
