package com.galleza.lovemeet.link

import android.content.Context
import android.media.AudioManager
import lib.base.common.core.utils.AppContext

/** The call's sound on the device. */
object LinkUtils {

    /** Plays the call through the loudspeaker when [isOn], else through the earpiece. */
    fun mixerMute(isOn: Boolean) {
        val audio = AppContext.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.isSpeakerphoneOn = isOn
    }
}
