/*
 * Opens the voice card feed. A tap that is not debounced launches a main-thread coroutine, which
 * builds VoiceCardFeedActivity from the tapped view's context and starts it. The job is then
 * attached to the view.
 */
package com.galleza.lovemeet.discover

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.VoiceCardFeedActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OnVoiceCardClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isDebounced(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            VoiceCardFeedActivity.Builder(view.context).start()
        }
        job.attachView(view)
    }
}
