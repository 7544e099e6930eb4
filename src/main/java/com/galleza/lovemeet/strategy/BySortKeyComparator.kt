/*
 * Orders message beans ascending by sortKey, through its Comparable ordering via compareValues.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.MessageBean

class BySortKeyComparator : Comparator<MessageBean> {
    override fun compare(o1: MessageBean, o2: MessageBean): Int {
        return compareValues(o1.sortKey, o2.sortKey)
    }
}
