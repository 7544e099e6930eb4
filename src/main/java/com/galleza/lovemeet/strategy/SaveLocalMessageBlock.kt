/*
 * Replaces a conversation's message list with this single entity, so afterwards the conversation
 * holds exactly one message.
 */
package com.galleza.lovemeet.strategy

import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity

class SaveLocalMessageBlock(private val messageEntity: MessageEntity) : Function1<ConversationEntity, Unit> {
    override fun invoke(conversationEntity: ConversationEntity) {
        conversationEntity.messages.clear()
        conversationEntity.messages.add(messageEntity)
    }
}
