/*
 * Forwards a long press to the adapter only when a bean is present and the position lies in 0
 * until itemCount.
 */
package com.galleza.lovemeet.message

import com.galleza.lovemeet.bean.ConversationBean

class ChatListItemLongClickHandler(
    private val adapter: MessageFragment.ChatListAdapter
) : (ConversationBean?, Int) -> Unit {
    override fun invoke(bean: ConversationBean?, position: Int) {
        if (bean != null && position >= 0 && position < adapter.itemCount) {
            adapter.itemLongClick(bean, position)
        }
    }
}
