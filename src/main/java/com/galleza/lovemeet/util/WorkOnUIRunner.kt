/*
 * Calls handler on the current thread and discards whatever it returns.
 */
package com.galleza.lovemeet.util

class WorkOnUIRunner(private val handler: () -> Any?) {
    fun run() {
        handler()
    }
}
