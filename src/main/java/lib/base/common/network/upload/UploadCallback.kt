package lib.base.common.network.upload

import lib.base.common.network.http.response.UploadResponse

/** Told of an upload's progress and its end. */
abstract class UploadCallback {
    abstract fun onFinish(response: UploadResponse)
    abstract fun onProgress(uploadProgress: UploadProgress)
    abstract fun onError(uploadProgress: UploadProgress?, message: String?, e: Exception?)
}
