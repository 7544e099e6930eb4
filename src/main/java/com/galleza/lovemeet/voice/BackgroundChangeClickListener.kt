/*
 * A tap that ClickDebouncer doesn't flag as repeated launches a coroutine on the main dispatcher,
 * attached to the view. The coroutine replays the recording over the script's music, replays the
 * script and sends a tracking event, but only when a script is held and it yields a background.
 */
package com.galleza.lovemeet.voice

import android.view.View
import app.common.util.attachView
import com.galleza.lovemeet.voice.report.sendVoiceCardTrack
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.voice.track.BackgroundChangeTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BackgroundChangeClickListener(private val activity: VoiceCardCreateActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {

        if (!ClickDebouncer.isRepeatedClick(view)) {
            GlobalScope.launch(Dispatchers.Main) { changeBackground(view) }.attachView(view)
        }

    }


    private fun changeBackground(view: View) {
        // Nothing happens while no script value is held.
        activity.script.data.value?.let { script ->

            script.getBackground(true)?.let {

                val vocalPath = activity.record.path()
                // The local path wins, and accompany is used only when local is null.
                val musicPath = script.local ?: script.accompany
                activity.playVoiceAsync(vocalPath,musicPath)
                activity.playWithScript(script, true, false)

                // Reported even without a background, with "0" as its id
                sendVoiceCardTrack(
                    BackgroundChangeTrack(
                        script_id = script.id.toString(),
                        background_id = (script.getBackground(false)?.id ?: 0).toString()
                    )
                )
            }
        }
    }

}
