package app.shared.main.mechanism.thirdparty.wechat.callback

/** Told the parsed answer of a WeChat request, or its failure, with the request's tag. */
interface WxLoginCallback {
    fun onResult(obj: Any, what: Int)

    fun onFailure(what: Int)
}
