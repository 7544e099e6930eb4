/*
 * Provides the concrete chain link for push handling: a handler matches its own type plus any
 * aliases. Builder collects handlers and wires their next references into one chain. Equality
 * rests on type alone, so Builder keeps at most one handler per type.
 */
package app.push.handler

import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.business.push.passthrough.PushModel

open class PushMessageHandler(private val type: String, private val aliases: Array<String> = arrayOf()) : IPushMessageHandler {
    override var next: IPushMessageHandler? = null
    override val observer = MutableLiveData<PushModel>()
    override fun actionHandle(model: PushModel): Boolean = IPushMessageHandler.PushHandlerHelper.defaultActionHandle(this, model)

    override fun observer(type: String) = IPushMessageHandler.PushHandlerHelper.findObserver(this, type)

    override fun canHandle(type: String): Boolean = type == this.type || (aliases.isNotEmpty() && aliases.contains(type))

    override fun postHandle(model: PushModel?) = IPushMessageHandler.PushHandlerHelper.dispatch(this, model)

    override fun equals(other: Any?): Boolean {
        if (other is PushMessageHandler) {
            return type == other.type
        }
        return false
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (next?.hashCode() ?: 0)
        return result
    }


    class Builder {
        val handlers: MutableList<PushMessageHandler> = mutableListOf()

        fun addHandler(next: PushMessageHandler): Builder {
            // indexOf uses equals, so a handler whose type is already listed replaces the old one
            // in its slot: adding A(msg), B(link_new), then A'(msg) leaves [A', B].
            val index = handlers.indexOf(next)
            if (index >= 0) {
                handlers[index] = next
            } else {
                handlers.add(next)
            }
            return this
        }

        // links the handlers in insertion order and returns the head of the chain
        fun build(): PushMessageHandler? {
            if (handlers.isEmpty())
                return null
            var current = handlers[0]
            // With [A, B, C] this sets A.next = B and B.next = C; C.next is not changed.
            for (index in 1 until handlers.size) {
                current.next = handlers[index]
                current = handlers[index]
            }
            return handlers[0]
        }
    }
}
