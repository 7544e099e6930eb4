/*
 * Rewrites a conversation to hold only the given group message, converted once into an entity that
 * is both the sole list entry and the last-message target.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.message.MessageConverter
import com.cynorex.message.entity.ConversationEntity

class FamilyGroupSave2DbLambda(private val message: GroupChatBean) : (ConversationEntity) -> Unit {
    override fun invoke(oldConversation: ConversationEntity) {
        oldConversation.messages.clear()
        val messageEntity = MessageConverter.toMessageEntity(message)
        oldConversation.messages.add(messageEntity)
        oldConversation.lastMessage.setTarget(messageEntity)
    }
}
