/*
 * Defines a chain of push handlers keyed by message type, with the default behaviour kept in
 * PushHandlerHelper. A dispatch or observer lookup starts at one handler and, when canHandle
 * rejects the type, moves on to next. The first match in the chain therefore wins, and later
 * handlers never see that push. Each handler exposes its own LiveData, which receives every model
 * that handler matched.
 */
package app.push.handler

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.business.push.passthrough.PushModel

interface IPushMessageHandler {
    val next: IPushMessageHandler?
    val observer: MutableLiveData<PushModel>
    fun actionHandle(model: PushModel): Boolean = PushHandlerHelper.defaultActionHandle(this, model)

    fun observer(type: String): LiveData<PushModel>? = PushHandlerHelper.findObserver(this, type)

    fun canHandle(type: String): Boolean

    fun postHandle(model: PushModel?): Boolean = PushHandlerHelper.dispatch(this, model)

    object PushHandlerHelper {
        fun findObserver(handler: IPushMessageHandler, type: String): LiveData<PushModel>? {
           return if (!handler.canHandle(type)) {
                handler.next?.observer(type)
            } else {
                handler.observer
            }
        }

        // A null model, or a type that no handler in the rest of the chain accepts, gives false.
        fun dispatch(handler: IPushMessageHandler, model: PushModel?): Boolean {
            var handled = false
            model?.let {
                if (handler.canHandle(it.type)) {
                    // observers are notified even when actionHandle throws
                    try {
                        return handler.actionHandle(it)
                    } finally {
                        handler.observer.setValue(it)
                    }
                }
                handled = handler.next?.postHandle(it) ?: false
            }
            return handled
        }

        fun defaultActionHandle(handler: IPushMessageHandler, model: PushModel) = true
    }

}
