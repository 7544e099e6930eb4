/*
 * Callback taking any value, even null, that simply returns Unit.
 */
package com.cynorex.network

internal object ReqNoopSuccess : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        // No-op
    }
}
