package com.quavatro.ingkee.conn

import app.conn.JsonEventHandler
import app.link.client.message.center.dispatch.MessageObserverRegistry
import com.quavatro.ingkee.logger.Logger
import connsdk.ConnManager
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

/**
 * Hands what the long connection pushes to the app. A push is `{"b":{"ev":event},"liveid":live,
 * "ms":[{"tp":type, ...}]}`: handlers get the whole push whose event and first type are theirs (an
 * empty event or type matches any), on the main thread; receivers get each item of "ms" with its
 * live, event and type; the push observers (pass-through push) get every push.
 */
class ConnectionCenter private constructor() : ConnManager.MessageListener {

    private val messages = PublishSubject.create<JSONObject>().toSerialized()

    init {
        ConnManager.getInstance().addMessageListener(this)
    }

    override fun onMessage(body: JSONObject) {
        messages.onNext(body)
        MessageObserverRegistry.getInstance().dispatch(body)
    }

    fun register(handler: JsonEventHandler): Subscription =
        messages.filter { matches(handler.event, event(it)) && matches(handler.type, firstType(it)) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    handler.onEvent(it)
                } catch (e: Exception) {
                    Logger.error(e, "conn handler ${handler.event} ${handler.type} failed")
                }
            }, { Logger.error(it, "conn handler ${handler.event} ${handler.type} failed") })

    /** Each item of every push, on the connection's thread, as (live, event, type, item). */
    fun observe(receiver: (String, String, String, JSONObject) -> Unit): Subscription =
        messages.subscribe({ body ->
            val items = body.optJSONArray("ms") ?: return@subscribe
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                try {
                    receiver(body.optString("liveid", ""), event(body), item.optString("tp", ""), item)
                } catch (e: Exception) {
                    Logger.error(e, "conn receiver failed")
                }
            }
        }, { Logger.error(it, "conn receiver failed") })

    private fun event(body: JSONObject) = body.optJSONObject("b")?.optString("ev", "") ?: ""

    private fun firstType(body: JSONObject) = body.optJSONArray("ms")?.optJSONObject(0)?.optString("tp", "") ?: ""

    private fun matches(wanted: String, got: String) = wanted.isEmpty() || wanted == got

    companion object {
        @JvmStatic
        val instance: ConnectionCenter by lazy { ConnectionCenter() }
    }
}
