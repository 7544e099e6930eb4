/*
 * A callback that accepts any value and ignores it.
 */
package com.cynorex.network

internal object ReqSyncCallback3 : (Any?) -> Unit {
    override fun invoke(it: Any?) {
    }
}
