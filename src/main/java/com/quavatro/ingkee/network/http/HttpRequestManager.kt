package com.quavatro.ingkee.network.http

import com.cynorex.network.RetrofitManager
import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.builder.DefaultURLBuilder
import com.quavatro.ingkee.network.http.param.ParamByteEntity
import com.quavatro.ingkee.network.http.param.ParamEntity
import network.client.ApiResponse
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rx.Observable

/**
 * The older RxJava requests: a [ParamEntity] goes to the URL its RequestAnnotation names (its
 * fields in the query, or as a form for post; a [ParamByteEntity] posts its bytes), and the body is parsed into the response's class.
 * The response's code is 0 once the body has arrived and parsed, else the HTTP status (-1 when
 * the body did not parse); a failed connection ends the Observable with the error.
 */
object HttpRequestManager {
    private val gson = Gson()

    @JvmStatic fun <T> request(param: ParamEntity, response: ApiResponse<T>, cacheKey: Any?, reqType: Byte) = call(param, response, false)
    @JvmStatic fun <T> execute(param: ParamEntity, response: ApiResponse<T>, cacheKey: Any?, reqType: Byte) = call(param, response, false)
    @JvmStatic fun <T> get(param: ParamEntity, response: ApiResponse<T>, cacheKey: Any?, reqType: Byte) = call(param, response, false)
    @JvmStatic fun <T> post(param: ParamEntity, response: ApiResponse<T>, cacheKey: Any?, reqType: Byte) = call(param, response, true)
    @JvmStatic fun <T> send(param: ParamEntity, response: ApiResponse<T>, cacheKey: Any?, reqType: Byte) = call(param, response, true)

    private fun <T> call(param: ParamEntity, response: ApiResponse<T>, post: Boolean): Observable<ApiResponse<T>> =
        Observable.fromCallable {
            val annotation = param.javaClass.getAnnotation(RequestAnnotation::class.java)
            val url = (annotation?.builder?.java ?: DefaultURLBuilder::class.java).newInstance().build(param, annotation).toHttpUrl()
            val fields = gson.toJsonTree(param).asJsonObject.entrySet()
                .filter { !it.value.isJsonNull }
                .map { it.key to if (it.value is JsonPrimitive) it.value.asString else it.value.toString() }
            val request = if (param is ParamByteEntity) {
                Request.Builder().url(url).post((param.bytes ?: ByteArray(0)).toRequestBody())
            } else if (post) {
                Request.Builder().url(url).post(FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build())
            } else {
                Request.Builder().url(url.newBuilder().apply { fields.forEach { addQueryParameter(it.first, it.second) } }.build())
            }
            RetrofitManager.client.newCall(request.build()).execute().use { reply ->
                response.dm_error = reply.code
                response.error_msg = reply.message
                if (reply.isSuccessful) {
                    response.data = try {
                        gson.fromJson(reply.body?.string(), response.clazz)
                    } catch (e: Exception) {
                        null
                    }
                    response.dm_error = if (response.data == null) -1 else 0
                }
            }
            response
        }
}
