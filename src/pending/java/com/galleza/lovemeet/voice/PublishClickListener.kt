/*
 * On a click that is not a fast repeat, launches a main-thread coroutine. The coroutine calls
 * requestPreview, stops the script background and the avatar wave, starts uploadVoiceWithAccompany
 * and then sends a publish-click track with the script and background ids. The job and the view
 * are passed to attachView.
 */
package com.galleza.lovemeet.voice

import android.view.View
import com.app.common.track.report.sendVoiceCardTrack
import com.app.common.util.attachView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.custom.HomeBigAvatarView
import com.galleza.lovemeet.voice.track.PublishClickTrack
import com.galleza.lovemeet.voice.widget.ScriptBackgroundView
import com.sdk.base.ui.view.click.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PublishClickListener(private val activity: VoiceCardCreateActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        attachView(GlobalScope.launch(Dispatchers.Main) {
                activity.requestPreview()
                activity.findViewById<ScriptBackgroundView>(R.id.script_background).stop()
                activity.findViewById<HomeBigAvatarView>(R.id.voice_avatar).stopWave()
                activity.uploadVoiceWithAccompany()
                // The background id defaults to 0 when the script has no background.
                val groupId = activity.script.background()?.id ?: 0
                sendVoiceCardTrack(PublishClickTrack(scriptId = activity.script.id().toString(), backgroundId = groupId.toString()))
            }, v)
    }
}
