/*
 * Debounces taps on a tips view, then passes the view and the stored text to the activity's
 * onTimelineNotifyTipsClick.
 */
package com.galleza.lovemeet

import android.view.View
import app.base.ui.widget.click.util.ClickDebouncer
import app.common.util.coroutine.bindToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class TimelineNotifyTipsClickListener(private val activity: TimelineNotifyActivity, private val text: String) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ignore repeated fast clicks
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        // Dispatchers.Main runs the activity callback on the UI thread, and the job is handed to
        // bindToView.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.onTimelineNotifyTipsClick(view, text)
        }
        bindToView(job, view)
    }
}
