/*
 * Dismisses the invite dialog when a view is clicked. Clicks that ClickDebouncer flags as repeats
 * are dropped. Otherwise dismissDialog runs in a main-thread coroutine whose job is bound to the
 * clicked view.
 */
package com.quavatro.ingkee.common.widget.view

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.coroutine.job.binding.ViewJobBinder
import app.base.ui.view.click.util.ClickDebouncer

class CancelClickListener(private val dialog: InviteUserDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isRepeatClick(view)) {
            return
        }
        ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
            dialog.dismissDialog()
        }, view)
    }
}
