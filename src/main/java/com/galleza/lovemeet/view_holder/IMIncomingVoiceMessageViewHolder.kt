/*
 * Shows an incoming voice message as a bubble with a duration label, an unread badge and a frame
 * animation, or as a delete view when the message is flagged illegal. buildContent looks up the
 * views once, and each bindMessage call reuses them. onVideoEvent drives the animation, and
 * tapping the bubble plays or pauses the audio through the IMVoiceMessage members. On detach,
 * playback is stopped before the content is released.
 */
package com.galleza.lovemeet.view_holder

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean

import app.voice.cache.VoicePlayerUtils
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMIncomingVoiceMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView), IMVoiceMessage {

    lateinit var delete: View
    lateinit var layout: View
    lateinit var duration: TextView
    lateinit var animation: AnimationDrawable

    override var audioPlayer: VoicePlayerUtils? = null
    override var worker: Handler? = null

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.message_target_voice_list_item, content)
        delete = content.findViewById(R.id.message_item_incoming_voice_delete)
        layout = content.findViewById(R.id.message_item_incoming_voice)
        val voice = content.findViewById<ImageView>(R.id.voice_animation)
        duration = content.findViewById(R.id.voice_duration)
        // The cast needs the voice_animation ImageView to hold an AnimationDrawable, and selecting
        // frame 0 leaves it on its idle first frame until it is started.
        animation = voice.drawable as AnimationDrawable
        animation.selectDrawable(0)

    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // Rewinds the animation on every bind, so a reused holder does not show a running
        // animation carried over from an earlier message.
        onVideoEvent(18)
        unread.visibility = View.GONE
        if (message.isIllegal) {
            delete.visibility = View.VISIBLE
            layout.visibility = View.GONE
        } else {
            delete.visibility = View.GONE
            layout.visibility = View.VISIBLE
            val duration = message.content.audio_content.duration
            // The label is capped at 60, so a duration of 75 shows as 60''.
            this.duration.text = "${Math.min(duration, 60)}''"

            if (!message.hasRead()) {
                unread.visibility = View.VISIBLE
            }

            content.setOnClickListener {
                // Taps inside the debounce window are ignored, so one burst of taps does not
                // toggle playback twice.
                if (ClickDebouncer.isDebounced(it)) return@setOnClickListener
                // The coroutine is tied to the clicked view by attachView, and playOrPauseAsync
                // runs before the badge is hidden and the action at key 8 is invoked.
                GlobalScope.launch(Dispatchers.Main) {
                    playOrPauseAsync(message)
                    unread.visibility = View.GONE
                    actions[8].invoke(message)
                }.attachView(it)
            }
        }
        return this
    }

    override fun onVideoEvent(event: Int) {
        // Events for a holder that is not in a window are dropped, and post applies the change on
        // the view's UI thread.
        if (!itemView.isAttachedToWindow) return
        itemView.post {
            // 18 stops the animation and rewinds it to the first frame, 603 starts it
            when (event) {
                18 -> {
                    animation.stop()
                    animation.selectDrawable(0)
                }
                603 -> {
                    animation.start()
                }
            }
        }
    }

    override fun onViewDetached(message: MessageBean) {
        // Stops this message's playback through unbindMessage before unbindContent calls release
        // and the base cleanup.
        unbindMessage(message)
        unbindContent()
    }

    override fun unbindContent() {
        release()
        super.unbindContent()
    }

    override fun unbindMessage(message: MessageBean) {
        stop(message)
        super.unbindMessage(message)
    }
}
