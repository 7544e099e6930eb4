package com.galleza.lovemeet.link.model

import com.quavatro.ingkee.conn.ConnectionCenter
import org.json.JSONObject
import rx.Subscription

/** Hands each message of the long connection to its callback while registered. */
class PortReceiver(val callback: IReceiverCallback? = null) {
    private var subscription: Subscription? = null

    @Synchronized
    fun register() {
        if (subscription == null) {
            subscription = ConnectionCenter.instance.observe { live, event, type, message ->
                callback?.onMessageArrival(live, event, type, message)
            }
        }
    }

    @Synchronized
    fun unregister() {
        subscription?.unsubscribe()
        subscription = null
    }

    fun subscribe() = register()

    fun unsubscribe() = unregister()

    fun release() = unregister()
}

/** Posts each link event of the long connection into [LinkDispatcher]. */
object LinkDispatcherCallback : IReceiverCallback {
    override fun getLive() = ""

    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        LinkDispatcher.getInstance().obtain(event, type, message)?.let { LinkDispatcher.getInstance().post(it) }
    }
}
