/*
 * Shows an incoming tease-gift message by keeping the parent text holder's content and rebinding
 * text and delete. After the parent's binding, it picks the status icon from the message's
 * financialFlag and makes the icon visible.
 */
package com.galleza.lovemeet.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.onClick

class IMIncomingTeaseGiftMessageViewHolder(itemView: View) : IMIncomingTextMessageViewHolder(itemView) {

    override fun buildContent(content: FrameLayout) {
        super.buildContent(content)
        text = content.findViewById(R.id.tv_im_incoming_message_text)
        delete = content.findViewById(R.id.tv_im_incoming_message_delete)
        status.setPadding(1.dpToPx(), 1.dpToPx(), 1.dpToPx(), 1.dpToPx())
        (status.layoutParams as ConstraintLayout.LayoutParams).marginStart = 7.dpToPx()
    }

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        val holder = super.bindMessage(message, actions)
        status.onClick {
        }
        // A financialFlag of 0 gives the off icon and 1 gives the on icon; any other value, such
        // as 2 or -1, gives the quest icon.
        status.setImageResource(when (message.financialFlag) {
            0 -> R.drawable.im_tease_send_off
            1 -> R.drawable.im_tease_send_on
            else -> R.drawable.im_tease_send_quest
        })
        status.visibility = View.VISIBLE
        return holder
    }
}
