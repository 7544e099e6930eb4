package com.quavatro.tenon.login.model

import app.login.network.ResponseParser
import com.google.gson.JsonObject
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.HttpRequestManager
import com.quavatro.ingkee.network.http.param.ParamEntity
import lib.app.base.net.request.RequestParams
import network.client.ApiResponse
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** Posts [param] off the main thread and reads the reply into a [ResponseParser] of [type], on the main thread. */
fun <T> postParsed(param: ParamEntity, type: Class<T>): Observable<ResponseParser<T>> =
    HttpRequestManager.post(param, ApiResponse(JsonObject::class.java), null, 0)
        .subscribeOn(Schedulers.io())
        .map { reply ->
            ResponseParser(type).apply {
                val body = reply.data
                if (body != null) {
                    parse(body.toString())
                } else {
                    errorCode = reply.dm_error
                    errorMessage = reply.error_msg ?: ""
                }
            }
        }
        .observeOn(AndroidSchedulers.mainThread())

/**
 * Posts [param] and hands the reply to [callback] on the main thread: onSuccess with the answer
 * when its code is 0, else onError with the code and message.
 */
fun <T : BaseModel> postWithCallback(
    param: ParamEntity,
    type: Class<T>,
    callback: RequestParams<ApiResponse<T>>?
): Observable<ApiResponse<T>> =
    HttpRequestManager.post(param, ApiResponse(type), null, 0)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { callback?.hear(it) }
        .doOnError { callback?.onError(-1, it.message) }

/** onSuccess with [reply] when its answer's code is 0, else onError with the code and message. */
fun <T : BaseModel> RequestParams<ApiResponse<T>>.hear(reply: ApiResponse<T>) {
    val data = reply.data
    when {
        data != null && data.isSuccess -> onSuccess(reply)
        data != null -> onError(data.dm_error, data.error_msg)
        else -> onError(reply.dm_error, reply.error_msg)
    }
}
