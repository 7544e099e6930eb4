/*
 * Orders message beans ascending by updateTime, so the smallest updateTime sorts first.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.MessageBean

class ByUpdateTimeComparator : Comparator<MessageBean> {
    override fun compare(o1: MessageBean, o2: MessageBean): Int {
        return compareValues(o1.updateTime, o2.updateTime)
    }
}
