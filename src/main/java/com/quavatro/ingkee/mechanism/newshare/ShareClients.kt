/*
 * Sends a web page to QQ, Qzone or WeChat, or copies its link. Each share reports its start, then
 * a result code through one done function. QQ and Qzone answer through a Tencent UI listener.
 * Copying a link finishes at once. WeChat reports here only when sending fails. All screens share
 * one ShareClient, so its resultHandler is shared too.
 */
package com.quavatro.ingkee.mechanism.newshare

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.quavatro.ingkee.base.share.core.ShareManager
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.base.share.core.shareparam.ShareWebParam
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import app.sdk.base.core.share.api.ShareCallback

/** The app's share client, shared by every screen. */
object ShareClients {

    /**
     * Created once for the whole process, so a resultHandler set from one screen is seen by every
     * screen.
     */
    private val globalClient = ShareClient()

    @JvmStatic
    fun getGlobalShareClient(): ShareClient = globalClient
}

/**
 * Shares to the platforms. A platform whose share comes back through an activity result sets
 * [resultHandler] while it waits; the activity hands every result on to it.
 */
class ShareClient {

    /**
     * Gets each activity result unchanged; while it is null, onActivityResult does nothing.
     */
    var resultHandler: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        resultHandler?.invoke(requestCode, resultCode, data)
    }

    /**
     * Shares [param] to [target]: the listener hears the start, then one result code
     * ([ShareManager.SHARE_SUCCESS], [ShareManager.SHARE_CANCEL] or [ShareManager.SHARE_FAIL]).
     * WeChat answers a sent request later, to the app's WeChat entry screen.
     */
    fun share(activity: Activity, target: ShareTarget, param: ShareWebParam, listener: ShareManager.ShareListener?) {
        // Sends the result code first, then also onShareSuccess, but only for SHARE_SUCCESS, so a
        // listener that succeeds hears both calls in that order.
        val done = { code: Int, error: Throwable? ->
            listener?.onShareResult(target, code, error)
            if (code == ShareManager.SHARE_SUCCESS) listener?.onShareSuccess(target)
        }
        // Sent before any platform work, so the start always comes before the result, even when
        // copying a link finishes in the same call.
        listener?.onShareStart(target)
        when (target) {
            ShareTarget.COPY_LINK -> {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The page title is the clip's label and the URL is the copied text; the copy
                // counts as a success straight away.
                clipboard.setPrimaryClip(ClipData.newPlainText(param.title, param.url))
                done(ShareManager.SHARE_SUCCESS, null)
            }
            ShareTarget.QQ, ShareTarget.QZONE -> {
                val bundle = Bundle().apply {
                    putString("title", param.title)
                    putString("summary", param.content)
                    putString("targetUrl", param.url)
                    // The image address is added only when the param has an image.
                    param.image?.let { putString("imageUrl", it.url) }
                }
                // Turns QQ's complete, error and cancel callbacks into the three result codes; for
                // an error, its message is wrapped in an Exception.
                val ui = object : IUiListener {
                    override fun onComplete(response: Any?) = done(ShareManager.SHARE_SUCCESS, null)
                    override fun onError(error: UiError) = done(ShareManager.SHARE_FAIL, Exception(error.errorMessage))
                    override fun onCancel() = done(ShareManager.SHARE_CANCEL, null)
                }
                // The QQ app id comes from the manifest meta-data key "ik.qq.app_id".
                val tencent = Tencent.createInstance(metaData(activity, "ik.qq.app_id"), activity)
                if (target == ShareTarget.QQ) tencent.shareToQQ(activity, bundle, ui) else tencent.shareToQzone(activity, bundle, ui)
            }
            ShareTarget.WEIXIN, ShareTarget.WEIXIN_MONMENT -> {
                val api = WXAPIFactory.createWXAPI(activity, metaData(activity, "ik.wx.app_id"))
                val req = SendMessageToWX.Req().apply {
                    // The current time in milliseconds makes each request's transaction different
                    // from the last one.
                    transaction = "webpage${System.currentTimeMillis()}"
                    message = WXMediaMessage(WXWebpageObject(param.url)).apply {
                        title = param.title
                        description = param.content
                    }
                    // WEIXIN sends to a chat session; WEIXIN_MONMENT posts to the timeline.
                    scene = if (target == ShareTarget.WEIXIN) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                }
                // If WeChat is not installed, sendReq is never called. A true result from sendReq
                // means the request went out, and nothing is reported here then.
                if (!api.isWXAppInstalled || !api.sendReq(req)) {
                    done(ShareManager.SHARE_FAIL, IllegalStateException("WeChat is not installed"))
                }
            }
        }
    }

    /** Shares [param] to [target], telling [callback] the start and the result code. */
    fun share(activity: Activity, target: ShareTarget, param: ShareWebParam, callback: ShareCallback) =
        share(activity, target, param, object : ShareManager.ShareListener {
            // Passes the start and the result code, with its error, to the ShareCallback.
            override fun onShareStart(target: ShareTarget) = callback.onStart(target)
            override fun onShareResult(target: ShareTarget, code: Int, error: Throwable?) = callback.onComplete(target, code, error)
        })

    /**
     * Reads a string from the app's manifest meta-data. It is null when there is no meta-data or
     * the key is absent.
     */
    private fun metaData(context: Context, key: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString(key)
}
