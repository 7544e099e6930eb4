/*
 * Fetches a WeChat API URL off the main thread and reads the JSON body into the constructor's
 * class. It then posts the result, or a failure, to the listener on the main looper, tagged with
 * what; the two subclasses fix that class.
 */
package app.shared.main.mechanism.thirdparty.wechat.request

import android.os.Handler
import android.os.Looper
import app.common.lib.json.JsonUtils
import app.shared.main.mechanism.thirdparty.wechat.callback.WxLoginCallback
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.base.utils.rx.RxExecutors
import okhttp3.Request

/**
 * Fetches a WeChat API URL in the background and hands the JSON answer, read into [type], to the
 * listener on the main thread, tagged with [what].
 */
open class WxJsonRequest<T : Any>(private val what: Int, private val type: Class<T>) {
    /**
     * Read only when the result is posted, so while it is null the answer is dropped silently.
     */
    private var listener: WxLoginCallback? = null

    fun setOnRequestJsonListener(listener: WxLoginCallback) {
        this.listener = listener
    }

    /**
     * Only urls[0] is fetched, on a new thread for each call.
     */
    fun execute(urls: Array<String>) = Thread { fetch(urls[0]) }.start()

    fun executeOn(executor: RxExecutors.RxExecutor, urls: Array<String>) = executor.execute { fetch(urls[0]) }

    private fun fetch(url: String) {
        // A thrown exception becomes null, as does a null parse result, and null leads to
        // onFailure.
        val result = try {
            RetrofitManager.client.newCall(Request.Builder().url(url).build()).execute().use {
                JsonUtils.fromJson(it.body?.string(), type)
            }
        } catch (e: Exception) {
            null
        }
        Handler(Looper.getMainLooper()).post {
            if (result != null) listener?.onResult(result, what) else listener?.onFailure(what)
        }
    }
}

class WxAccessTokenRequest(what: Int) :
    WxJsonRequest<com.quavatro.ingkee.mechanism.thirdpart.weixin.bean.AccessTokenBean>(
        what, com.quavatro.ingkee.mechanism.thirdpart.weixin.bean.AccessTokenBean::class.java)

class WxUserInfoRequest(what: Int) :
    WxJsonRequest<com.quavatro.ingkee.mechanism.thirdpart.weixin.bean.WxUserInfo>(
        what, com.quavatro.ingkee.mechanism.thirdpart.weixin.bean.WxUserInfo::class.java)
