package lib.base.common.network.upload

/** How far the upload to [url] has come, from 0 to 1. */
class UploadProgress(val url: String?, val progress: Float)
