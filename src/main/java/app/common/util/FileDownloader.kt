package app.common.util

import com.cynorex.network.RetrofitManager
import okhttp3.Request
import rx.Observable
import java.io.File

/**
 * Downloads a URL into a folder, named by the last part of the URL, and emits the file's path.
 * A file already there is kept unless [download] is told to overwrite it. It runs on the thread
 * that subscribes.
 */
object FileDownloader {

    @JvmField
    val instance = this

    fun download(dir: String, overwrite: Boolean, url: String): Observable<String> = Observable.fromCallable {
        val file = File(dir, url.substringAfterLast('/').substringBefore('?'))
        if (overwrite || !file.exists()) {
            file.parentFile?.mkdirs()
            RetrofitManager.client.newCall(Request.Builder().url(url).build()).execute().use { reply ->
                val body = reply.body
                if (!reply.isSuccessful || body == null) throw IllegalStateException("HTTP ${reply.code} for $url")
                val part = File(file.path + ".part")
                part.outputStream().use { body.byteStream().copyTo(it) }
                if (!part.renameTo(file)) throw IllegalStateException("could not write ${file.path}")
            }
        }
        file.absolutePath
    }
}
