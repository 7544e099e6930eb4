/*
 * Shows an outgoing gift message on the outgoing text holder's content, with a status icon chosen
 * by the message's financialFlag. buildContent keeps the parent's content, fetches the text and
 * delete views again and tightens the icon's padding and margin. bindMessage runs the parent
 * binding first, then sets the icon's image and visibility.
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

class IMOutgoingTeaseGiftMessageViewHolder(itemView: View) : IMOutgoingTextMessageViewHolder(itemView) {
    override fun bindMessage(message: MessageBean,
                             actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        val holder = super.bindMessage(message, actions)
        // Clicks on the status icon are debounced and consumed without further action.
        status.onClick { }
        // A financialFlag of 0 picks the sent-gift icon and 1 the received-gift icon; any other
        // value falls back to the error icon.
        status.setImageResource(when (message.financialFlag) {
            0 -> R.mipmap.ic_send_gift
            1 -> R.mipmap.ic_get_gift
            else -> R.mipmap.ic_error_gift
        })
        status.visibility = View.VISIBLE
        return holder
    }

    override fun buildContent(content: FrameLayout) {
        super.buildContent(content)
        text = content.findViewById(R.id.message_item_outgoing_text)
        delete = content.findViewById(R.id.message_item_outgoing_text_delete)

        status.setPadding(dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(1))
        (status.layoutParams as ConstraintLayout.LayoutParams).marginEnd = dpToPx(7)

    }
}
