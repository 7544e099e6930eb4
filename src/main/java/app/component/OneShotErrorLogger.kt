/*
 * Error action that prints each Throwable's stack trace; adapterOneShot attaches it as its error
 * hook.
 */
package app.component

import rx.functions.Action1

object OneShotErrorLogger : Action1<Throwable> {

    override fun call(t: Throwable)
            = t.printStackTrace()
}
