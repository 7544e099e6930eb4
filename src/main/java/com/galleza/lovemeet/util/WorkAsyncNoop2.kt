/*
 * A second shared (Any?) -> Unit callback that discards its argument.
 */
package com.galleza.lovemeet.util

object WorkAsyncNoop2 : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        //no-op
    }
}
