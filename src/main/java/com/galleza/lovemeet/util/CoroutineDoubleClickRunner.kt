/*
 * Calls the holder's listener, read when run executes, with the stored view; skipped if null.
 */
package com.galleza.lovemeet.util

import android.view.View
import app.common.util.ClickListenerHolder

class CoroutineDoubleClickRunner(private val holder: ClickListenerHolder, private val view: View) {
    fun run() {
        holder.listener?.invoke(view)
    }
}
