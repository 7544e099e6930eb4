/*
 * Uploads a file with one HTTP request to the param's URL and reports to an UploadCallback. The
 * work runs when the returned Observable is subscribed, on the caller's scheduler.
 */
package lib.base.common.network.upload

import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.network.upload.param.ReqUploadParam
import lib.base.common.network.http.response.UploadResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import rx.Observable
import java.io.IOException

/** Sends a file to the upload address a server gave (the CDN), telling the callback how it went. */
object CdnUploader {
    @JvmStatic
    fun upload(callback: UploadCallback, param: ReqUploadParam): Observable<UploadResponse> = Observable.fromCallable {
        val body = param.file.asRequestBody("application/octet-stream".toMediaType())
        // The method is upper-cased and defaults to PUT. The header() call replaces an earlier
        // value under the same name.
        val request = Request.Builder().url(param.url).method(param.method?.uppercase() ?: "PUT", body)
            .apply { param.headers.forEach { (k, v) -> header(k, v) } }.build()
        try {
            RetrofitManager.client.newCall(request).execute().use {
                // Any status outside 2xx counts as failure.
                if (!it.isSuccessful) throw IOException("upload failed: ${it.code}")
            }
        } catch (e: IOException) {
            // The callback gets progress 0, and the rethrow also makes the subscriber's onError
            // fire.
            callback.onError(UploadProgress(param.url, 0f), e.message, e)
            throw e
        }
        // Progress is reported only once, as 1, after success.
        callback.onProgress(UploadProgress(param.url, 1f))
        UploadResponse(UploadResponse.UploadResult(param.url)).also { callback.onFinish(it) }
    }
}
