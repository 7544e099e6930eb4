package com.galleza.lovemeet

/** A member row's private-talk button (or a tease that went through): the chat with [userId] opens. */
fun GroupChatMemberFragment.GroupChatMemberViewHolder.updateGreetClick(userId: Int) =
    IMMessageListActivity.Launcher(itemView.context, userId).launch()
