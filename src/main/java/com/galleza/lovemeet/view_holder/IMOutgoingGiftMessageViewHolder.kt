/*
 * Shows a gift the user sent inside an outgoing chat message. buildContent inflates the gift
 * layout into the content frame and keeps its picture, name and count views. bindMessage runs the
 * parent binding first, then fills those views from the message's gift content and sets the avatar
 * spacing. The three views are lateinit, so buildContent must run before bindMessage or the first
 * access throws.
 */
package com.galleza.lovemeet.view_holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.util.dpToPx
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class IMOutgoingGiftMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    lateinit var giftPic: SafetySimpleDraweeView

    lateinit var giftName: TextView

    lateinit var giftNum: TextView

    override fun buildContent(content: FrameLayout) {
        // Padding is cleared so the gift layout fills the frame with no inset.
        content.setPadding(0, 0, 0, 0)
        View.inflate(content.context, R.layout.message_send_gift, content)
        giftPic = content.findViewById(R.id.giftPic)
        giftName = content.findViewById(R.id.giftName)
        giftNum = content.findViewById(R.id.giftNum)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(message: MessageBean) -> Unit>
    ): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val giftContent = message.content.giftContent
        giftPic.setImageURI(GiftResourceManager.getGiftPic(giftContent.resId))
        giftName.text = giftContent.giftName
        // The count gets an "x" prefix, so a giftNum of 3 shows as "x3".
        giftNum.text = "x" + giftContent.giftNum
        // This runs after the parent binding, so it replaces any background that binding set on
        // the content.
        content.setBackgroundColor(Color.TRANSPARENT)
        (avatar.layoutParams as ConstraintLayout.LayoutParams).apply {
            // headerFlag sets the avatar's top margin: 25dp when true, 10dp when false.
            if (message.headerFlag) {
                topMargin = 25.dpToPx()
            } else {
                topMargin = 10.dpToPx()
            }
        }
        return this
    }
}
