/*
 * Callback that accepts any value, including null, and does nothing.
 */
package com.galleza.lovemeet.util

object ReqSupervisorScopeNoOp3 : (Any?) -> Unit {
    override operator fun invoke(it: Any?) {}
}
