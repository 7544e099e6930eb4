/*
 * On a click, skips repeats flagged by ClickDebouncer, then launches a main-thread coroutine and
 * hands its job and the clicked view to ViewJobBinder.bind.
 */
package com.quavatro.ingkee.common.widget.view

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.coroutine.job.binding.ViewJobBinder
import app.base.ui.view.click.util.ClickDebouncer

class ContentClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isRepeatClick(view)) {
            return
        }
        ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
        }, view)
    }
}
