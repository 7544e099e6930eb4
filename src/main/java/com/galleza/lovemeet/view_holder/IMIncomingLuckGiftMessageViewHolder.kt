/*
 * Renders an incoming luck-gift message: after the shared incoming binding, it fills a gift icon,
 * the current user's portrait and nickname as receiver, and a gift summary line. All of this goes
 * into a padding-free body that buildContent inflates.
 */
package com.galleza.lovemeet.view_holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.onClick
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class IMIncomingLuckGiftMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {

    private val svGiftIcon: SafetySimpleDraweeView
            get() = itemView.findViewById(R.id.svGiftIcon)
    private val svReceiver: SafetySimpleDraweeView
            get() = itemView.findViewById(R.id.svReceiver)
    private val tvGiftContent: TextView
            get() = itemView.findViewById(R.id.tvGiftContent)
    private val tvReceiverName: TextView
            get() = itemView.findViewById(R.id.tvReceiverName)

    @SuppressLint("SetTextI18n")
    override fun bindMessage(
            message: MessageBean,
            actions: SparseArray<(MessageBean) -> Unit>
    ): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val luckGift = message.content.giftContent
        svGiftIcon.setImageURI(GiftResourceManager.instance.getGiftPic(luckGift.resId))
        // The receiver shown is the current user, not the sender; if getUser returns null, the
        // portrait is left unchanged and the name text becomes null.
        val user = UserModelRepositoryGlue.forCurrentUser().getUser()
        user?.let {
            svReceiver.setImageURI(it.portrait)
        }
        // The handler is looked up in actions only when tapped, so it must be registered under key
        // 1024 by then.
        svReceiver.onClick {
            // handler registered under action key 1024
            actions[1024](message)
        }
        tvReceiverName.text = user?.nick?.ellipsizeWith(6)
        // For gold 10, giftName Rose and giftNum 3, this reads 10金币Rose x3.
        tvGiftContent.text = "${luckGift.gold}金币${luckGift.giftName} x${luckGift.giftNum}"
        // Must run after super.bindMessage, which sets an incoming bubble background on content;
        // this replaces it with a transparent one.
        content.setBackgroundColor(Color.TRANSPARENT)
        return this
    }

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.im_incoming_luck_gift_body_holder, content)
    }

}
