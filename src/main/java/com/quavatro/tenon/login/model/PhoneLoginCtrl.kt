package com.quavatro.tenon.login.model

import app.login.network.ResponseParser
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.entity.account.LoginResultModel
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity
import com.quavatro.tenon.login.account.entity.PhoneVoiceCodeModel
import com.quavatro.tenon.login.account.entity.ShortCodeModel
import lib.app.base.net.request.RequestParams
import network.client.ApiResponse
import rx.Observable

/**
 * Phone sign-in and binding: codes by SMS, signing in with a code or the one-tap token, binding
 * a phone to the signed-in account. A code request answers the request id the code is checked
 * against.
 */
object PhoneLoginCtrl {

    @RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/api/user/account/phone_code")
    class PhoneCodeParam(val phone: String, val region: String, val secret: String, val type: String) : ParamEntity()

    @RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/api/user/account/short_code")
    class ShortCodeParam(val phone: String, val region: String, val type: String) : ParamEntity()

    @RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/api/user/account/phone_login")
    class PhoneLoginParam(val request_id: String, val phone: String, val code: String, val secret: String, val login_type: Int) : ParamEntity()

    @RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/api/user/account/fast_login")
    class FastLoginParam(val token: String) : ParamEntity()

    @RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/api/user/account/bind_phone")
    class BindPhoneParam(val request_id: String, val phone: String, val code: String, val secret: String) : ParamEntity()

    @RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/api/user/account/rebind_phone")
    class RebindPhoneParam(val phone: String, val request_id: String, val code: String) : ParamEntity()

    /** Sends a code for [type] "login" or "bind" to the phone ([phone] encrypted, [secret] its digest). */
    @JvmStatic
    fun requestSmsCode(
        callback: RequestParams<ApiResponse<PhoneVoiceCodeModel>>?,
        phone: String, region: String, secret: String, type: String
    ): Observable<ApiResponse<PhoneVoiceCodeModel>> =
        postWithCallback(PhoneCodeParam(phone, region, secret, type), PhoneVoiceCodeModel::class.java, callback)

    /** Sends a code for rebinding to [phone], given in plain text. */
    @JvmStatic
    fun requestShortCode(
        callback: RequestParams<ApiResponse<ShortCodeModel>>?, phone: String, region: String, type: String
    ): Observable<ApiResponse<ShortCodeModel>> =
        postWithCallback(ShortCodeParam(phone, region, type), ShortCodeModel::class.java, callback)

    /** Signs in with a code; [callback], if any, hears the answer as with the other requests. */
    @JvmStatic
    fun phoneLogin(
        callback: RequestParams<ApiResponse<LoginResultModel>>?,
        requestId: String, phone: String, code: String, secret: String, loginType: Int
    ): Observable<ResponseParser<LoginResultModel>> =
        postParsed(PhoneLoginParam(requestId, phone, code, secret, loginType), LoginResultModel::class.java)
            .doOnNext { reply ->
                callback?.hear(ApiResponse(LoginResultModel::class.java).apply {
                    data = reply.value
                    dm_error = reply.errorCode
                    error_msg = reply.errorMessage
                })
            }
            .doOnError { callback?.onError(-1, it.message) }

    /** Signs in with the one-tap token of the phone's carrier. */
    @JvmStatic
    fun fastLogin(token: String): Observable<ResponseParser<LoginResultModel>> =
        postParsed(FastLoginParam(token), LoginResultModel::class.java)

    @JvmStatic
    fun bindPhone(
        callback: RequestParams<ApiResponse<BaseModel>>?, requestId: String, phone: String, code: String, secret: String
    ): Observable<ApiResponse<BaseModel>> =
        postWithCallback(BindPhoneParam(requestId, phone, code, secret), BaseModel::class.java, callback)

    @JvmStatic
    fun rebindPhone(
        callback: RequestParams<ApiResponse<BaseModel>>?, phone: String, requestId: String, code: String
    ): Observable<ApiResponse<BaseModel>> =
        postWithCallback(RebindPhoneParam(phone, requestId, code), BaseModel::class.java, callback)
}
