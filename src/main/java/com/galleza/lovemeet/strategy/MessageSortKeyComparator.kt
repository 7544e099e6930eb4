/*
 * Orders message beans ascending by sortKey. ConversationUpdater sorts with it and takes the last
 * matching bean.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.MessageBean

class MessageSortKeyComparator : Comparator<MessageBean>{
    override fun compare(leftValue: MessageBean, rightValue: MessageBean): Int {
        return compareValues(leftValue.sortKey, rightValue.sortKey)
    }
}
