/*
 * Shows an outgoing red-packet message by reusing the outgoing text holder's binding with its own
 * layout. buildContent inflates the red-packet layout, rebinds the inherited text and delete views
 * and restyles the status icon. bindMessage runs the parent binding first, then adjusts that icon.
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

class IMOutgoingRedPacketMessageViewHolder(itemView: View) : IMOutgoingTextMessageViewHolder(itemView) {

    override fun bindMessage(message: MessageBean,
                             actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        val holder = super.bindMessage(message, actions)

        // Set after the parent binding, so this visibility overrides any the parent gave the icon.
        status.visibility = View.VISIBLE
        // Clicks on the status icon are debounced and consumed without further action.
        status.onClick { }
        return holder
    }

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.item_im_outgoing_red_packet, content)
        text = content.findViewById(R.id.message_item_outgoing_text)
        delete = content.findViewById(R.id.message_item_outgoing_text_delete)

        // dpToPx returns a float here; toInt truncates it, so at 2x density the padding is 3 px.
        val padding = dpToPx(1.5f).toInt()
        status.setPadding(padding, padding, padding, padding)
        (status.layoutParams as ConstraintLayout.LayoutParams).marginEnd = dpToPx(5)

        status.setImageResource(R.mipmap.ic_red_packet)
    }
}
