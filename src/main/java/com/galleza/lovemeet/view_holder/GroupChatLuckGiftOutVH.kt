/*
 * Renders an outgoing group-chat luck-gift message. bindContent inflates the gift layout into the
 * base holder's content frame and stores it in contentView. bind then fills the gift icon,
 * receiver avatar, nickname and gift line, and wires two click handlers to slots of the actions
 * array. bind relies on bindContent having run first, because reading the unset lateinit
 * contentView would throw.
 */
package com.galleza.lovemeet.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.ellipsizeWith
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer

class GroupChatLuckGiftOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {

    private lateinit var  contentView: View

    /**
     * Each of these getters calls findViewById on every read rather than caching the view.
     */
    private val svGiftIcon: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svGiftIcon)

    private val svReceiver: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svReceiver)

    private val tvReceiverName: TextView
        get() = itemView.findViewById(R.id.tvReceiverName)

    private val tvGiftContent: TextView
        get() = itemView.findViewById(R.id.tvGiftContent)

    @SuppressLint("SetTextI18n")
    override fun bind(message: GroupChatBean, actions: SparseArray<((GroupChatBean) -> Unit)>) {
        super.bind(message, actions)
        val giftContent = message.chatContent.giftContent
        svGiftIcon.setImageURI(GiftResourceManager.instance.getGiftPic(giftContent.resId))
        svReceiver.setImageURI(message.receiverUser.portrait)
        // tap on the gift bubble runs action 4
        contentView.setOnClickListener {
            // ignore rapid repeated clicks
            if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // SparseArray returns null for an absent key, so a tap does nothing when slot 4 is
                // unset.
                actions[4]?.let { it(message) }
            }.attachView(it)
        }
        // tap on the receiver's avatar runs action 32
        svReceiver.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                actions[32]?.let { it(message) }
            }.attachView(it)
        }
        // A null nick sets null text, which the TextView shows as empty.
        tvReceiverName.text = message.receiverUser.nick?.ellipsizeWith(6)
        // For example, gold 10, giftName "Rose" and giftNum 3 give "10金币Rose x3".
        tvGiftContent.text = giftContent.gold.toString() + "金币"+ giftContent.giftName + " x${giftContent.giftNum}"
    }

    override fun bindContent(content: FrameLayout) {
        // With a non-null root, View.inflate attaches the layout and returns that root, so
        // contentView is the content frame itself.
        contentView = View.inflate(itemView.context, R.layout.item_group_chat_outgoing_luck_gift, content)
        val p = content.layoutParams as ViewGroup.MarginLayoutParams
        // Only the top margin changes, to 20dp in pixels. The cast throws if the frame's params
        // are not MarginLayoutParams.
        p.setMargins(p.marginStart, 20.dpToPx(), p.marginEnd, p.bottomMargin)
    }
}
