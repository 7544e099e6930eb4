/*
 * Forwards a click to the dialog's finishPick on the main dispatcher and ignores clicks that
 * ClickDebouncer flags as fast.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.coroutine.attachView
import app.ui.base.click.check.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FinishClickListener(private val dialog: TimelineMediaPickDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        // No isBusy check guards finishPick here, unlike the other listeners.
        val job = GlobalScope.launch(Dispatchers.Main) { dialog.finishPick() }
        attachView(job, view)
    }
}
