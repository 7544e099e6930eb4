/*
 * Handles a tap on the message list's back control: once the debounce check passes, a main-thread
 * coroutine logs the tapped view and finishes the activity.
 */
package com.galleza.lovemeet

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.logger.Logger
import app.common.util.attachView

class InitBarBackClick(private val activity: IMMessageListActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Rapid repeat taps on the view return here, so finish is not run again.
        if (ClickDebouncer.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            Logger.log(makeLogMsg("onBackClick(): $v"))
            activity.finish()
        }
        // The job is tied to the clicked view
        attachView(job, v)
    }
}
