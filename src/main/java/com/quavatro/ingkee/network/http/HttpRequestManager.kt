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
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Request
import rx.Observable

/**
 * The older RxJava requests: a [ParamEntity] goes to the URL its RequestAnnotation names (its
 * fields in the query, or as a form for post; a [ParamByteEntity]'s bytes as the body), and
 * the body is parsed into the response's class.
 * The response's code is 0 once the body has arrived and parsed, else the HTTP status (-1 when
 * the body did not parse); a failed connection ends the Observable with the error.
 */
object HttpRequestManager {
    private val gson = Gson()

    @JvmStatic fun <R : ApiResponse<*>> request(param: ParamEntity, response: R, cacheKey: Any?, reqType: Byte) = call(param, response, false)
    @JvmStatic fun <R : ApiResponse<*>> execute(param: ParamEntity, response: R, cacheKey: Any?, reqType: Byte) = call(param, response, false)
    @JvmStatic fun <R : ApiResponse<*>> get(param: ParamEntity, response: R, cacheKey: Any?, reqType: Byte) = call(param, response, false)
    @JvmStatic fun <R : ApiResponse<*>> post(param: ParamEntity, response: R, cacheKey: Any?, reqType: Byte) = call(param, response, true)
    @JvmStatic fun <R : ApiResponse<*>> send(param: ParamEntity, response: R, cacheKey: Any?, reqType: Byte) = call(param, response, true)

    private fun <R : ApiResponse<*>> call(param: ParamEntity, response: R, post: Boolean): Observable<R> =
        Observable.fromCallable {
            val annotation = param.javaClass.getAnnotation(RequestAnnotation::class.java)
            val url = (annotation?.builder?.java ?: DefaultURLBuilder::class.java).newInstance().build(param, annotation).toHttpUrl()
            val fields = gson.toJsonTree(param).asJsonObject.entrySet()
                .filter { !it.value.isJsonNull }
                .map { it.key to if (it.value is JsonPrimitive) it.value.asString else it.value.toString() }
            val request = if (param is ParamByteEntity) {
                Request.Builder().url(url).post((param.bytes ?: ByteArray(0)).toRequestBody("application/octet-stream".toMediaType()))
            } else if (post) {
                Request.Builder().url(url).post(FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build())
            } else {
                Request.Builder().url(url.newBuilder().apply { fields.forEach { addQueryParameter(it.first, it.second) } }.build())
            }
            RetrofitManager.client.newCall(request.build()).execute().use { reply ->
                response.dm_error = reply.code
                response.error_msg = reply.message
                if (reply.isSuccessful) {
                    val parsed = try {
                        response.parseResult(reply.body?.string(), null)
                    } catch (e: Exception) {
                        false
                    }
                    response.dm_error = if (parsed) 0 else -1
                }
            }
            response
        }
}
