/*
 * Asks the activity to show its discard-voice dialog when a tap isn't flagged as repeated. The
 * call runs in a main-dispatcher coroutine whose job is attached to the tapped view.
 */
package com.galleza.lovemeet.voice

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DiscardClickListener(private val activity: VoiceCardCreateActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        if (!ClickDebouncer.isRepeatedClick(view)) GlobalScope.launch(Dispatchers.Main) {
            activity.showDiscardVoiceDialog()
        }.attachView(view)
    }

}
