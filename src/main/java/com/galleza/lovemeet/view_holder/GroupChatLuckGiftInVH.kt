/*
 * Binds an incoming group-chat lucky-gift message into a chat row. bindContent inflates the gift
 * layout into the supplied frame and stores it in contentView. bind then loads the gift icon and
 * receiver avatar, sets the name and gift text, and wires two click actions. contentView is
 * lateinit, so bindContent must run before bind.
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
import com.galleza.lovemeet.util.onClick
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class GroupChatLuckGiftInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {

    /**
     * Each of these getters calls findViewById on every access rather than caching the view.
     */
    private val svGiftIcon: SafetySimpleDraweeView get() = itemView.findViewById(R.id.svGiftIcon)
    private val svReceiver: SafetySimpleDraweeView get() = itemView.findViewById(R.id.svReceiver)
    private val tvGiftContent: TextView get() = itemView.findViewById(R.id.tvGiftContent)
    private val tvReceiverName: TextView get() = itemView.findViewById(R.id.tvReceiverName)

    lateinit var contentView: View

    @SuppressLint("SetTextI18n")
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        val giftContent = message.chatContent.giftContent
        val giftIconUrl = GiftResourceManager.instance.getGiftPic(giftContent.resId)
        svGiftIcon.setImageURI(giftIconUrl)
        svReceiver.setImageURI(message.receiverUser.portrait, message.receiverUser.gender)
        // action key 4: click on the gift content
        contentView.onClick(false) {
            actions[4]?.invoke(message)
        }
        // action key 32: click on the receiver avatar
        svReceiver.onClick(false) {
            actions[32]?.invoke(message)
        }
        tvReceiverName.text = message.receiverUser.nick?.ellipsizeWith(6)
        // For gold 100, gift name Rose and count 3, this gives "100金币Rose x3".
        tvGiftContent.text = "${giftContent.gold}金币" +
                "${giftContent.giftName} x${giftContent.giftNum}"
    }

    override fun bindContent(content: FrameLayout) {
        // With a non-null root, View.inflate attaches the layout and returns the root, so
        // contentView is the content frame itself.
        contentView = View.inflate(itemView.context, R.layout.item_group_chat_incoming_luck_gift, content)
        val params = content.layoutParams as ViewGroup.MarginLayoutParams
        // Only the top margin changes, to 20 dp; the cast throws if the frame's params are not
        // margin params.
        params.setMargins(params.marginStart, dpToPx(20), params.marginEnd, params.bottomMargin)
    }
}
