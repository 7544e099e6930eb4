package com.galleza.lovemeet.voice.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import lib.base.common.core.utils.AppContext

/**
 * The sound output while the user is in a call: [loudspeakerOn] turns true while a headset is
 * plugged in, and the call's speaker switch is locked then.
 */
object MeetLiveComponent {

    val loudspeakerOn = MutableLiveData<Boolean>(headsetOn())

    init {
        AppContext.getAppContext().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loudspeakerOn.value = intent.getIntExtra("state", 0) == 1
            }
        }, IntentFilter(AudioManager.ACTION_HEADSET_PLUG))
    }

    private fun headsetOn(): Boolean {
        val audio = AppContext.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        @Suppress("DEPRECATION")
        return audio.isWiredHeadsetOn
    }

    fun isSpeakerLocked(): Boolean = loudspeakerOn.value == true
}
