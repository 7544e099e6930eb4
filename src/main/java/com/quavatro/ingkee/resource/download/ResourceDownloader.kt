package com.quavatro.ingkee.resource.download

import com.quavatro.ingkee.network.download.DownloadWorker
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam
import rx.functions.Action1

/** The end of a resource download: the file's name in its folder, or a failure. */
class DownloadResult(private val name: String?, val isSuccess: Boolean) {
    fun fileName(): String? = name
}

/** Downloads a resource through [DownloadWorker], answering its success or error callback once started. */
object ResourceDownloader {

    class Request(private val param: ReqDonwloadParam) {
        private var success: Action1<DownloadResult>? = null
        private var error: Action1<Throwable>? = null

        fun onSuccess(action: Action1<DownloadResult>) = apply { success = action }

        fun onError(action: Action1<Throwable>) = apply { error = action }

        fun start() {
            DownloadWorker.download(param).subscribe({
                if (it.isSuccess()) {
                    success?.call(DownloadResult(it.fileName, true))
                } else {
                    error?.call(IllegalStateException("download failed: ${param.url}"))
                }
            }, { error?.call(it) })
        }
    }

    fun download(param: ReqDonwloadParam) = Request(param)
}
