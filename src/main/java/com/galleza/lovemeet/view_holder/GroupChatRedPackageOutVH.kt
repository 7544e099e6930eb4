/*
 * Shows an outgoing group-chat red packet the same way as the incoming holder, but on the outgoing
 * base. The frame gets the packet layout and a 20dp top margin. bind fills the text, status,
 * dimming and icon from redPackContent.
 */
package com.galleza.lovemeet.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.onClick

class GroupChatRedPackageOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {
    /**
     * Found on itemView when the holder is built, so these ids must already be in itemView at that
     * point.
     */
    private val content: TextView = itemView.findViewById(R.id.redPackageContent)
    private val status: TextView = itemView.findViewById(R.id.redPackageStatus)
    private val img: ImageView = itemView.findViewById(R.id.redPackageImg)

    private var rootView: View? = null

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        itemView.onClick {
            // 64 is the action key for opening a red packet
            actions[64]?.invoke(message)
        }
        val redPackageContent = message.chatContent.redPackContent
        content.text = redPackageContent.content.ellipsizeWith(9)
        // Example: statusContent blank, hasGet true and not empty shows 已领取 at half alpha; blank
        // and not received hides the label.
        if (!redPackageContent.statusContent.isBlank() || redPackageContent.hasGet()) {
            status.text = when {
                redPackageContent.isEmpty() -> "已被领完"
                redPackageContent.hasGet() -> "已领取"
                redPackageContent.isPastDue() -> "已过期"
                else -> ""
            }
            status.visibility = View.VISIBLE
            rootView?.alpha = 0.5f
        } else {
            status.visibility = View.GONE
            rootView?.alpha = 1f
        }
        // Unlike the incoming holder, only hasGet picks the icon here, so an exhausted packet that
        // was not received keeps the closed icon.
        img.setImageResource(if (redPackageContent.hasGet()) R.drawable.ic_group_chat_red_package_open else R.drawable.ic_send_red_package_icon)
    }

    override fun bindContent(content: FrameLayout) {
        rootView = View.inflate(itemView.context, R.layout.item_group_chat_red_package, content)
        (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(marginStart, dpToPx(20), marginEnd, bottomMargin)
        }
    }
}
