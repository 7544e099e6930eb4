/*
 * Runs handler on the calling thread, then hands its result to finish on the main dispatcher in
 * the given scope.
 */
package com.galleza.lovemeet.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WorkOnIORunner(private val handler: () -> Any?, private val scope: CoroutineScope, private val finish: (Any?) -> Unit) {
    fun run() {
        var result: Any? = null
        try {
            // Only Exception is caught; an Error escapes run and finish is never scheduled.
            result = handler()
        } catch (e: Exception) {
            // a failing handler hands a null result to finish
        }
        // If scope is already cancelled, the launched block does not run, so finish is skipped.
        scope.launch(Dispatchers.Main) { finish(result) }
    }
}
