package com.galleza.lovemeet.view.like_scroll

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.VoiceCardRelationBean

/** One lover floating over a voice card: the lover's avatar and nick. */
class LikeScrollViewHolder(val view: View) {
    private val avatar = view.findViewById<SimpleDraweeView>(R.id.like_scroll_avatar)
    private val nick = view.findViewById<TextView>(R.id.like_scroll_nick)

    fun bindData(data: VoiceCardRelationBean) {
        avatar.setImageURI(data.portrait)
        nick.text = data.nick
    }

    fun recycle() {
        view.translationX = 0f
        view.translationY = 0f
        view.alpha = 1f
    }
}

/** One step of the cycle of directions the floating lovers take. */
class Node(val nodeId: Int, var next: Node?)
