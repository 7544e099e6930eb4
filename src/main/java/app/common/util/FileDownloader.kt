package app.common.util

import com.quavatro.ingkee.network.download.DownloadWorker
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam
import rx.Observable
import java.io.File

/**
 * Downloads a URL into a folder, named by the last part of the URL, and emits the file's path.
 * A file already there is kept unless [download] is told to overwrite it.
 */
object FileDownloader {

    @JvmField
    val instance = this

    fun download(dir: String, overwrite: Boolean, url: String): Observable<String> {
        val file = File(dir, url.substringAfterLast('/').substringBefore('?'))
        if (!overwrite && file.exists()) return Observable.just(file.absolutePath)
        val param = ReqDonwloadParam(url).apply { folder = dir; fileName = file.name }
        return DownloadWorker.download(param).map {
            if (!it.isSuccess()) throw IllegalStateException("download failed: $url")
            file.absolutePath
        }
    }
}
