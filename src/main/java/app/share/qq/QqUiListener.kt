package app.share.qq

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject

/** A QQ listener that hands every outcome to [onResponse]: the answer, or null on error or cancel. */
abstract class QqUiListener : IUiListener {
    abstract fun onResponse(response: JSONObject?)

    override fun onComplete(response: Any?) = onResponse(response as? JSONObject)

    override fun onError(error: UiError?) = onResponse(null)

    override fun onCancel() = onResponse(null)
}
