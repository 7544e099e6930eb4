package com.quavatro.ingkee.network.http

import com.quavatro.ingkee.logger.Logger
import rx.Subscriber

/** Ends a request chain whose values were handled on the way; a failure is logged with [message]. */
open class DefaultSubscriber<T>(private val message: String) : Subscriber<T>() {
    override fun onNext(t: T) {}
    override fun onCompleted() {}
    override fun onError(e: Throwable) = Logger.error(e, message)
}
