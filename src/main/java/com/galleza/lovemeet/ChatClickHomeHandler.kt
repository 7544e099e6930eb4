/*
 * A function object taking a view and a position that ignores both and sends a chat-click home
 * track bound to the feed bean.
 */
package com.galleza.lovemeet

import android.view.View

import com.galleza.lovemeet.bean.VoiceCardFeedBean
import com.galleza.lovemeet.track.ChatClickHomeTrack

class ChatClickHomeHandler(
    private val feedBean: VoiceCardFeedBean
) : (View, Int) -> Unit {
    override fun invoke(view: View, position: Int) {
        ChatClickHomeTrack().apply {
            bind(feedBean)
        }.send()
    }
}
