/*
 * Base for JSON event handlers that register themselves with ConnectionCenter when constructed and
 * keep the returned subscription so unsubscribe can cancel it.
 */
package app.conn

import com.quavatro.ingkee.conn.ConnectionCenter
import org.json.JSONObject
import rx.Subscription

abstract class JsonEventHandler(val event: String = "", val type: String = "") {
    private var subscription: Subscription? = null

    init {
        subscription = ConnectionCenter.instance.register(this)
    }

    fun unsubscribe() {
        subscription?.let {
            it.unsubscribe()
        }
    }

    abstract fun onEvent(json: JSONObject)
}
