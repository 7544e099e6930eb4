/*
 * Hangs up a one-to-one video call on tap. Rapid repeat taps are ignored. On the main thread it
 * cancels the pending automatic hangup, calls apiCallingStopCall, records the stop and closes the
 * activity, in that order.
 */
package com.galleza.lovemeet.link

import android.view.View
import android.widget.TextView
import com.galleza.lovemeet.R
import link.api.apiCallingStopCall
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HangupClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            val view = activity.findViewById<TextView>(R.id.link_hangup)
            // Cancels the queued autoHangupTask so that it cannot fire after a manual hangup.
            view.removeCallbacks(activity.autoHangupTask)
            apiCallingStopCall(1)
            activity.trackStopCall(true)
            activity.finish()
        }.attachView(v)
    }
}
