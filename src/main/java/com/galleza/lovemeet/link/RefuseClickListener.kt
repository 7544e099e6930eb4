/*
 * Refuses a call. On the main thread it removes the pending auto-hangup task, sends a refuse
 * response with apiCallingRespCall, then finishes the activity.
 */
package com.galleza.lovemeet.link

import android.view.View
import android.widget.TextView
import app.base.ui.view.click.util.ClickDebouncer
import link.api.apiCallingRespCall
import app.common.util.attachView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.model.CallingRespCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 拒绝通话点击
 */
class RefuseClickListener(private val activity: VideoLinkOne2OneActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // Removing autoHangupTask from link_hangup before finishing stops that task from
            // running after the refuse.
            activity.findViewById<TextView>(R.id.link_hangup).removeCallbacks(activity.autoHangupTask)
            // Sends the ordinal of CallingRespCode.REFUSE, so reordering that enum changes the
            // code sent.
            apiCallingRespCall(CallingRespCode.REFUSE.ordinal, 1)
            activity.finish()
        }.attachView(v)
    }

}
