/*
 * Wraps already prepared content as a send-ready pair that is always flagged successful.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.GroupChatContent

class FamilyGroupSendTextLambda(private val content: GroupChatContent) : () -> Pair<Boolean, GroupChatContent> {
    override fun invoke(): Pair<Boolean, GroupChatContent> {
        return true to content
    }
}
