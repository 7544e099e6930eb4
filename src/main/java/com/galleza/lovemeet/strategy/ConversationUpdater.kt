/*
 * Refreshes a conversation entity with fetched messages. It always replaces the stored message
 * list wholesale. Only for FORWORD fetches does it also point lastMessage and updateTime at the
 * highest-sortKey bean that is neither deleted nor of the TIPS type.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.bean.MessageType
import com.galleza.lovemeet.http.MessageFetchType
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity

class ConversationUpdater(private val fetchType: MessageFetchType,
                          private val messageList: List<MessageEntity>,
                          private val messageBeanList: List<MessageBean>) : (ConversationEntity) -> Unit {
    override fun invoke(oldConversation: ConversationEntity) {
        oldConversation.messages.clear()
        oldConversation.messages.addAll(messageList)

        if(fetchType == MessageFetchType.FORWORD) {
            val lastMessageBean = messageBeanList
                .sortedWith(MessageSortKeyComparator())
                .lastOrNull { !it.isDel && it.type != MessageType.TIPS.value }

            lastMessageBean?.let { lastMessage ->
                oldConversation.lastMessage.target = messageList.first {
                    it.messageId == lastMessage.msgId
                }
                oldConversation.updateTime = lastMessage.updateTime
            }
        }
    }
}
