/*
 * Shows an incoming red-packet message by swapping the parent text holder's content for a
 * red-packet layout with its own icon, then reusing the parent's binding while keeping the status
 * icon shown.
 */
package com.galleza.lovemeet.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.dpToPxFloat
import com.galleza.lovemeet.util.onClick

class IMIncomingRedPacketMessageViewHolder(itemView: View) : IMIncomingTextMessageViewHolder(itemView) {

    override fun buildContent(content: FrameLayout) {
        // The red-packet layout is inflated without calling super.buildContent, so text and delete
        // must be looked up again from this layout.
        View.inflate(itemView.context, R.layout.item_im_incoming_message_rp, content)
        text = content.findViewById(R.id.tv_im_incoming_message_text)
        delete = content.findViewById(R.id.tv_im_incoming_message_delete)
        status.setPadding(1.5f.dpToPxFloat().toInt(), 1.5f.dpToPxFloat().toInt(), 1.5f.dpToPxFloat().toInt(), 1.5f.dpToPxFloat().toInt())
        (status.layoutParams as ConstraintLayout.LayoutParams).marginStart = 5.dpToPx()
        status.setImageResource(R.drawable.red_packet_icon)
    }

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        val holder = super.bindMessage(message, actions)
        // This runs after super.bindMessage, so it overrides any visibility the parent gave
        // status.
        status.visibility = View.VISIBLE
        status.onClick {
        }
        return holder
    }
}
