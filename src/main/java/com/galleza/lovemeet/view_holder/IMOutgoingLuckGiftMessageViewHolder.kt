/*
 * Binds an outgoing lucky-gift chat message into a bubble whose content frame holds the
 * item_chat_lucky_gift layout. buildContent inflates that layout into the frame. bindMessage first
 * runs the outgoing base binding, then fills the gift icon, the receiver avatar and name, and the
 * gift text. It clears the bubble background last, so it overrides whatever the base class set.
 */
package com.galleza.lovemeet.view_holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.attachView
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.ellipsizeWith
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMOutgoingLuckGiftMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {
    /**
     * These getters call findViewById on every access rather than caching the views.
     */
    private val svGiftIcon: SafetySimpleDraweeView get() = itemView.findViewById(R.id.svGiftIcon)
    private val tvReceiverName: TextView get() = itemView.findViewById(R.id.tvReceiverName)
    private val svReceiver: SafetySimpleDraweeView get() = itemView.findViewById(R.id.svReceiver)
    private val tvGiftContent: TextView get() = itemView.findViewById(R.id.tvGiftContent)

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val giftContent = message.content.giftContent
        val giftUrl = GiftResourceManager.instance.getGiftPic(giftContent.resId)
        // The user lookup can return null, in which case the avatar URI and name are set to null.
        val entity = UserModelRepositoryGlue[message.receiverUserId].getUser()
        svGiftIcon.setImageURI(giftUrl)
        svReceiver.setImageURI(entity?.portrait)
        svReceiver.setOnClickListener {
            //点击防抖
            if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
            // The action runs in a main-thread coroutine that attachView ties to the clicked view.
            GlobalScope.launch(Dispatchers.Main) {
                // Invokes the action registered under key 1024 with this message.
                actions[1024].invoke(message)
            }.attachView(it)
        }
        // The nickname is shortened through ellipsizeWith with a limit of 6.
        tvReceiverName.text = entity?.nick?.ellipsizeWith(6)
        // For example, gold 10, giftName "Rose" and giftNum 3 give "10金币Rose x3".
        tvGiftContent.text = "${giftContent.gold}金币${giftContent.giftName} x${giftContent.giftNum}"
        // Must come after super.bindMessage, which sets a message bubble background on content.
        content.setBackgroundColor(Color.TRANSPARENT)
        return this
    }

    override fun buildContent(content: FrameLayout) {
        // Zero padding lets the inflated gift layout fill the frame edge to edge.
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.item_chat_lucky_gift, content)
    }

}
