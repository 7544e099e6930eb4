/*
 * Passes the holder's current bean and adapter position to the callback, which must check them
 * because the position can be -1.
 */
package com.galleza.lovemeet.message

import com.galleza.lovemeet.bean.ConversationBean

class ChatListViewHolderLongClickAction(
    private val holder: MessageFragment.ChatListViewHolder,
    private val callback: (ConversationBean?, Int) -> Unit
) {
    fun invoke() {
        callback(holder.conversationBean, holder.adapterPosition)
    }
}
