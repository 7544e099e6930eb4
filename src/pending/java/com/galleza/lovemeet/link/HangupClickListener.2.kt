package com.galleza.lovemeet.link

import android.view.View
import app.base.lib.kit.util.click.ClickDebouncer
import app.common.core.link.api.apiCallingStopCall
import app.common.core.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HangupClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return

        attachView(GlobalScope.launch(Dispatchers.Main) {
            apiCallingStopCall(1)
            activity.trackStopCall(true)
            // The activity finishes only after the stop call returns and the stop has been
            // tracked.
            activity.finish()
        }, v)
    }
}
