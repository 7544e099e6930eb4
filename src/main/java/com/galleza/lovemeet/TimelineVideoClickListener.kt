/*
 * Handles taps on a timeline video view by dropping rapid repeat taps, then running onClickAction
 * on the main thread in a coroutine launched for the tapped view.
 */
package com.galleza.lovemeet

import android.view.View
import app.report.StringPair
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineVideoClickListener(val outer: TimelineContentVideoView, val pair: StringPair) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // A tap that comes too soon after an earlier one ends here, so nothing is launched.
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // onClickAction receives this listener, so outer and pair reach it through the
            // listener.
            onClickAction(this@TimelineVideoClickListener, v)
        }

        // Binds the launched job to the clicked view
        job.attachView(v)
    }
}
