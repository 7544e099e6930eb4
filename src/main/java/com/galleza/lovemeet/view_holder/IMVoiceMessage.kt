package com.galleza.lovemeet.view_holder

import android.os.Handler
import app.voice.cache.VoicePlayerUtils
import com.galleza.lovemeet.bean.MessageBean
import com.quavatro.meelivevideo.VideoEvent

/**
 * A voice row: plays its message on the list's shared player, on the list's worker thread. The
 * player tells the row playing started (603) or ended (18) through onVideoEvent.
 */
interface IMVoiceMessage : VideoEvent.EventListener {
    var audioPlayer: VoicePlayerUtils?
    var worker: Handler?

    /** A tap: stops this message when it is the one playing, otherwise plays it. */
    fun playOrPauseAsync(message: MessageBean) {
        val player = audioPlayer ?: return
        val url = voiceUrl(message)
        worker?.post {
            if (player.isPlaying && player.url == url) {
                player.stop()
                onVideoEvent(VideoEvent.PLAY_FINISH)
            } else {
                player.setEventListener(this)
                player.setUrl(url)
                player.startPlayback(false)
            }
        }
    }

    /** Stops the player if it plays this message. */
    fun stop(message: MessageBean) {
        val player = audioPlayer ?: return
        val url = voiceUrl(message)
        worker?.post {
            if (player.url == url) player.stop()
        }
    }

    /** Lets go of the list's player and worker. */
    fun release() {
        audioPlayer = null
        worker = null
    }

    private fun voiceUrl(message: MessageBean): String =
        message.content.audio_content.url.ifBlank { message.content.audio_content.localUrl }
}
