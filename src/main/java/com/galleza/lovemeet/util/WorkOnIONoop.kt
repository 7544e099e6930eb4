/*
 * Shared (Any?) -> Unit finish callback that accepts and ignores any result.
 */
package com.galleza.lovemeet.util

object WorkOnIONoop : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        //no-op
    }
}
