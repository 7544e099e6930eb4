/*
 * Zero-argument callback that does nothing whenever it is invoked.
 */
package com.galleza.lovemeet.util

object SafeInvokeNoOp : () -> Unit {
    override fun invoke() {
    }
}
