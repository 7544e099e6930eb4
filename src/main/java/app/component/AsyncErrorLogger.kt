/*
 * Error action that prints each Throwable's stack trace; adapterAsync attaches it as its error
 * hook.
 */
package app.component

import rx.functions.Action1

object AsyncErrorLogger : Action1<Throwable> {
    override fun call(t: Throwable)
            = t.printStackTrace()
}
