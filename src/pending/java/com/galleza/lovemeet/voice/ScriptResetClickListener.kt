/*
 * Resets the script view on a tap that isn't flagged as repeated. A main-dispatcher coroutine,
 * attached to the tapped view, asks the activity for a preview, stops the script background view,
 * calls script() on the activity's script holder and then reports a script-change tracking event.
 */
package com.galleza.lovemeet.voice

import android.view.View
import app.common.base.util.attachView
import app.common.base.voice.track.sendVoiceCardTrack
import app.ui.view.click.helper.debounce.ClickDebouncer
import com.galleza.lovemeet.R
import com.galleza.lovemeet.voice.track.ScriptChangeTrack
import com.galleza.lovemeet.voice.widget.ScriptBackgroundView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ScriptResetClickListener(private val activity: VoiceCardCreateActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        if (!ClickDebouncer.isRepeatedClick(view)) {
            val launchCo = GlobalScope.launch(Dispatchers.Main) { reset(view) }
            launchCo.attachView(view)
        }
    }

    private fun reset(view: View) {
        activity.requestPreview()
        with(activity.findViewById<ScriptBackgroundView>(R.id.script_background)) {
            stop()
        }
        // Inside apply, id(), background() and script() all resolve against activity.script.
        activity.script.apply {
            // Called before the track is built, so id() and background() are read after it
            // returns.
            script()
            // Reported even without a background, with "0" as its id
            sendVoiceCardTrack(
                ScriptChangeTrack(
                    scriptId = id().toString(),
                    backgroundId = (background()?.id ?: 0).toString()
                )
            )
        }

    }
}
