/*
 * Callback that accepts any value, including null, and does nothing.
 */
package com.galleza.lovemeet.util

object ReqNoOp7 : (Any?) -> Unit {
    override operator fun invoke(it: Any?) {}
}
