package com.quavatro.ingkee.network.download

import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam
import okhttp3.OkHttpClient
import okhttp3.Request
import rx.Observable
import rx.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Executors

/** The end of one download: the file's name in its folder, or a failure. */
class DownloadResult(val fileName: String?, private val success: Boolean) {
    fun isSuccess() = success
}

/** Fetches files over HTTP into a folder, on its own download threads. */
object DownloadWorker {

    private val client by lazy { OkHttpClient() }
    private val downloads = Schedulers.from(Executors.newFixedThreadPool(2) { Thread(it, "download").apply { isDaemon = true } })

    /** Emits one result; a failed fetch gives an unsuccessful result, and no partial file stays. */
    fun download(param: ReqDonwloadParam): Observable<DownloadResult> = Observable.fromCallable {
        val name = param.fileName.ifBlank { param.url.substringAfterLast('/') }
        val target = File(param.folder, name)
        var writing = false
        try {
            client.newCall(Request.Builder().url(param.url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    return@fromCallable DownloadResult(null, false)
                }
                target.parentFile?.mkdirs()
                writing = true
                target.outputStream().use { body.byteStream().copyTo(it) }
            }
            DownloadResult(name, true)
        } catch (e: Exception) {
            Logger.error(e, "download failed: ${param.url}")
            if (writing) target.delete()
            DownloadResult(null, false)
        }
    }.subscribeOn(downloads)
}
