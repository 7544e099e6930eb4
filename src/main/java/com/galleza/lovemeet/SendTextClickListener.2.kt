/*
 * Sends the typed text on a debounced click by launching a main-thread coroutine that calls the
 * activity's sendText, then handing the job and view to attachView.
 */
package com.galleza.lovemeet

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView

class SendTextClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.sendText()
        }
        attachView(job, view)
    }
}
