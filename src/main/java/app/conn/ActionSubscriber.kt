/*
 * Adapts a lambda into an RxJava Action1, forwarding every value unchanged.
 */
package app.conn

import rx.functions.Action1

class ActionSubscriber(private val callback: ((any: Any?) -> Unit)) : Action1<Any> {
    override fun call(value: Any?) {
        callback(value)
    }

}
