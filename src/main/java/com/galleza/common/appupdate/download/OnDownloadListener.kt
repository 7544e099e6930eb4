package com.galleza.common.appupdate.download

import java.io.File

/** Follows an apk download; called on the main thread. */
interface OnDownloadListener {
    fun onStart()
    fun onProgress(progress: Float, totalSize: Long)
    /** Returns whether the downloaded apk should be installed. */
    fun onCompleted(file: File): Boolean
    fun onError(e: Throwable)
}
