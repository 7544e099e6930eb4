package com.galleza.lovemeet.user.verify

import android.os.Handler
import android.os.Looper
import com.galleza.lovemeet.networkretrofit.UploadType

/** Uploads a local photo as an image and answers its URL, null when the upload failed. */
object ObjectUploader {

    interface UploadProgressListener {
        /** The percentage sent so far, told on the main thread. */
        fun onProgress(progress: Int)
    }

    private val main = Handler(Looper.getMainLooper())

    /** Blocks until the upload ends; call it off the main thread. */
    fun upload(path: String, listener: UploadProgressListener?): String? =
        UploadType.IMAGE.uploadSync(path) { _, _, percent, _ ->
            main.post { listener?.onProgress((percent * 100).toInt()) }
        }?.takeIf { it.isSuccess }?.url
}
