/*
 * Deletes the messages linked to the conversation found by conversationKey but keeps the
 * conversation row. If no conversation matches, it logs a warning and returns the same store
 * instance unchanged.
 */
package app.im.action

import message.query.messageBox
import message.query.queryConversation
import message.store.BaseStoreAction
import message.store.StoreModel

class ClearConversationMessages(private val conversationKey: String) : BaseStoreAction() {
    override suspend fun execute(store: StoreModel): StoreModel {
        val conversationEntity = queryConversation(store, conversationKey)
        if (conversationEntity != null) {
            messageBox(store).remove(conversationEntity.messages)
        } else {
            logger.warn("ImRepo can not find conversation when clear message")
            return store
        }
        return StoreModel(store.store)
    }
}
