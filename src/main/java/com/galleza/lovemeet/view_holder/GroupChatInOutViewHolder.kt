package com.galleza.lovemeet.view_holder

import android.util.SparseArray
import android.view.View
import com.galleza.lovemeet.bean.GroupChatBean

/**
 * The base of the rows of a member's message, sent ([GroupChatOutGoingViewHolder]) or received
 * ([GroupChatInComingViewHolder]); each binds its sender, time and tips over this.
 */
abstract class GroupChatInOutViewHolder(itemView: View) : GroupChatViewHolder(itemView) {

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
    }
}
