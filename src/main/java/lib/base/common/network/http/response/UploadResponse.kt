package lib.base.common.network.http.response

/** The end of an upload: the address the file went to. */
class UploadResponse(private val result: UploadResult?) {
    fun getResult() = result

    class UploadResult(@JvmField val requestUrl: String)
}
