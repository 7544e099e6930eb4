/*
 * Error callback that takes an Exception and silently ignores it.
 */
package com.galleza.lovemeet.util

object SafeInvokeOnError : (Exception) -> Unit {
    override fun invoke(it: Exception) {}
}
