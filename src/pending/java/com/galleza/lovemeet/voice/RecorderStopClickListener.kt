/*
 * Stops the activity's recorder on a tap that isn't flagged as repeated, after first dismissing
 * any link alert through LinkAlertManager. Both calls run in a main-dispatcher coroutine attached
 * to the tapped view.
 */
package com.galleza.lovemeet.voice

import android.view.View
import app.common.base.util.attachView
import app.ui.view.click.helper.debounce.ClickDebouncer
import com.galleza.lovemeet.link.LinkAlertManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class RecorderStopClickListener(private val activity: VoiceCardCreateActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        if (!ClickDebouncer.isRepeatedClick(view)) {
            GlobalScope.launch(Dispatchers.Main) { stopRecorder(view) }.attachView(view)
        }
    }


    private fun stopRecorder(view: View) {
        // The alert is dismissed before the recorder stops, so it is cleared first.
        LinkAlertManager.dismissAlert(null)
        activity.recorder.stopRecording()
    }

}
