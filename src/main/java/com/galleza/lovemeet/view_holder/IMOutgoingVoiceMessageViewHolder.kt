/*
 * Shows an outgoing voice message row, and buildContent must run first because it fills the
 * lateinit view fields that bindMessage and onVideoEvent read. bindMessage shows the delete view
 * for an illegal message. Otherwise it shows the duration label and makes a tap on the content
 * start playback. Playback runs in a coroutine on the main dispatcher, handed to attachView
 * together with the tapped view. Detaching the row stops playback and releases the player through
 * the IMVoiceMessage defaults.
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

import androidx.core.view.isVisible

import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import app.voice.cache.VoicePlayerUtils

import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMOutgoingVoiceMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView)
        ,IMVoiceMessage
{
    override var worker: Handler? = null
    override var audioPlayer: VoicePlayerUtils? = null
    lateinit var animation: AnimationDrawable
    lateinit var duration: TextView
    lateinit var layout: View
    lateinit var delete: View


    @SuppressLint("SetTextI18n")
    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(message: MessageBean) -> Unit>
    ): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // reset the voice animation to its first frame
        onVideoEvent(18)
        if (message.isIllegal){
            delete.isVisible = true
            layout.isVisible = false
        }else{
            delete.isVisible= false
            layout.isVisible = true
            val value = message.content.audio_content.duration
            // The label is capped at 60, so a duration of 75 shows as 60'' and one of 42 shows as
            // 42''.
            duration.text = "${minOf(value, 60)}''"

            content.setOnClickListener { v ->
                if(ClickDebouncer.isDoubleClick(v)) return@setOnClickListener

                // Each tap that gets past the debouncer launches a new coroutine that passes this
                // bound message to playOrPauseAsync.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    playOrPauseAsync(message)
                }
                attachView(job, v)
            }
        }

        return this
    }


    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.layout_message_content_outgoing_voice , content)
        delete = content.findViewById(R.id.message_item_outgoing_voice_delete)
        layout = content.findViewById(R.id.message_item_outgoing_voice)
        // The cast throws ClassCastException if this ImageView's drawable is not an
        // AnimationDrawable.
        animation = content.findViewById<ImageView>(R.id.voice_animation).drawable as AnimationDrawable
        duration = content.findViewById(R.id.voice_duration)
    }

    // 603 starts the voice animation, 18 stops it and shows the first frame
    override fun onVideoEvent(event: Int) {
        // An event for a row that is not attached to a window is dropped, not posted.
        if (!itemView.isAttachedToWindow){
            return
        }
        // Posting to the view runs the animation change on the UI thread, whatever thread
        // delivered the event.
        itemView.post {
            if (event == 603){
                animation.start()
            }else if(event == 18){
                animation.stop()
                animation.selectDrawable(0)
            }
        }
    }


    override fun onViewDetached(message: MessageBean) {
        unbindMessage(message)
        unbindContent()
    }

    override fun unbindMessage(message: MessageBean) {
        // The qualified super call selects the IMVoiceMessage implementation of stop.
        super<IMVoiceMessage>.stop(message)
    }

    override fun unbindContent() {
        // The player is released before the parent's unbindContent runs.
        super<IMVoiceMessage>.release()
        super.unbindContent()
    }


}
