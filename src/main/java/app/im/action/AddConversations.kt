/*
 * Upserts conversations and their messages: stored rows with the same conversationKey or messageId
 * lend their ids to the incoming entities, so each put updates those rows instead of adding new
 * ones. Messages are matched per conversation under a lock on the message box, and the lastMessage
 * target is then given the stored id before the final batch put.
 */
package app.im.action

import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.ConversationEntity_
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.MessageEntity_
import message.query.conversationBox
import message.query.messageBox
import message.store.BaseStoreAction
import message.store.StoreModel

class AddConversations(private val conversationList: List<ConversationEntity>) : BaseStoreAction() {

    override suspend fun execute(store: StoreModel): StoreModel {
        logger.info("ImRepo addConversationAction conversationList: ${conversationList.map { it.conversationKey }}, unread=${conversationList.sumOf { it.unread }}")
        if (conversationList.isEmpty()) {
            return store
        }
        val conversationBox = conversationBox(store)
        // first query conversation
        val conversationIdMap = conversationBox.query()
            .`in`(ConversationEntity_.conversationKey, conversationList.map { it.conversationKey }.toTypedArray())
            .build()
            .find()
            .associate { it.conversationKey to it.id }
        // update id
        conversationList.forEach {
            // A conversation with no stored match keeps its own id, so the put below inserts it.
            conversationIdMap[it.conversationKey]?.let { id ->
                it.id = id
            }
            conversationBox.put(it)
            // update message id
            val messageMap: MutableMap<Long, MessageEntity> =
                it.messages.toList().associateBy { msg -> msg.messageId }.toMutableMap()
            val messageBox = messageBox(store)
            // The lookup and the put run under one lock on the box object, which RemoveMessages
            // also takes, so their steps do not interleave.
            synchronized(messageBox) {
                messageBox.query()
                    .`in`(MessageEntity_.messageId, messageMap.keys.toLongArray())
                    .build()
                    .find()
                    .forEach { msg ->
                        messageMap[msg.messageId]?.id = msg.id
                    }
                if (messageMap.isNotEmpty()) {
                    messageBox.put(messageMap.values)
                }
            }
            // update lastMessage id
            val last = it.lastMessage.target
            // The lastMessage target is changed only when its messageId also appears in this
            // conversation's messages. It then takes that entry's id, which after the put above is
            // the stored row's id.
            if (last != null) {
                messageMap[last.messageId]?.let { msg ->
                    last.id = msg.id
                }
            }
        }
        conversationBox.put(conversationList)
        return StoreModel(store.store)
    }
}
