/*
 * Shows an incoming group-chat red packet. bindContent inflates the packet layout into the base
 * holder's frame. bind sets the text, status label, dimming and icon from redPackContent, and
 * sends item clicks to the action table. rootView is set only in bindContent, so bind dims nothing
 * before that runs.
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

class GroupChatRedPackageInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {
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
        // isEmpty is tested before hasGet, so a packet that is both received and exhausted shows
        // 已被领完.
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
            // Reset to full alpha so that a view which showed a finished packet does not stay
            // dimmed.
            rootView?.alpha = 1f
        }
        // The closed icon shows only while the packet is neither received nor empty; hasGet false
        // with isEmpty true gives the open icon.
        img.setImageResource(if (!redPackageContent.hasGet() && !redPackageContent.isEmpty()) R.drawable.ic_send_red_package_icon else R.drawable.ic_group_chat_red_package_open)
    }

    override fun bindContent(content: FrameLayout) {
        // With a non-null root, View.inflate returns that root, so rootView is the content frame
        // itself.
        rootView = View.inflate(itemView.context, R.layout.item_group_chat_red_package, content)
        (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(marginStart, dpToPx(20), marginEnd, bottomMargin)
        }
    }
}
