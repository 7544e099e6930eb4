package com.galleza.lovemeet.view_holder

import android.os.Handler
import app.voice.cache.VoicePlayerUtils
import com.galleza.lovemeet.bean.MessageBean
import com.quavatro.meelivevideo.VideoEvent

/**
 * A voice row: plays its message on the chat's one shared player, prepared on the worker thread,
 * and follows the player's events (603 playing, 18 stopped).
 */
interface IMVoiceMessage : VideoEvent.EventListener {
    var audioPlayer: VoicePlayerUtils?
    var worker: Handler?

    /** Plays the message's voice, or stops it when it is the one playing. */
    fun playOrPauseAsync(message: MessageBean) {
        val player = audioPlayer ?: return
        val url = message.content.audio_content.url
        worker?.post {
            if (player.isPlaying && player.url == url) {
                player.stop()
                onVideoEvent(18)
            } else {
                player.setUrl(url)
                player.setEventListener(this)
                player.play()
            }
        }
    }

    /** Stops the player when it plays this message. */
    fun stop(message: MessageBean) {
        val player = audioPlayer ?: return
        if (player.mListener === this && player.url == message.content.audio_content.url) {
            worker?.post { player.stop() }
        }
    }

    fun release() {
        if (audioPlayer?.mListener === this) {
            audioPlayer?.setEventListener(null)
        }
    }
}
