/*
 * Callback that ignores its argument, null included, and returns Unit.
 */
package com.cynorex.network

internal object ReqNoopCancel : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        // No-op
    }
}
