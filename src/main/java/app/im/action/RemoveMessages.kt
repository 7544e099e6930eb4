/*
 * Writes the given messages into the message box. For each messageId already stored, the row's id
 * is copied onto the incoming entity, so the put overwrites that row instead of inserting a
 * duplicate. The lookup and the put share one lock on the box.
 */
package app.im.action

import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.MessageEntity_
import message.query.messageBox
import message.store.BaseStoreAction
import message.store.StoreModel

class RemoveMessages(private val messageList: List<MessageEntity>) : BaseStoreAction() {
    override suspend fun execute(store: StoreModel): StoreModel {
        val messageBox = messageBox(store)
        val updateIds: MutableMap<Long, MessageEntity> =
            messageList.associateBy { it.messageId }.toMutableMap()
        synchronized(messageBox) {
            messageBox.query()
                .`in`(MessageEntity_.messageId, updateIds.keys.toLongArray())
                .build()
                .find()
                .forEach {
                    // If several stored rows carry one messageId, the last row found sets the id.
                    // If the list holds duplicate messageIds, associateBy keeps the last entity.
                    updateIds[it.messageId]?.id = it.id
                }
            if (updateIds.isNotEmpty()) {
                messageBox.put(updateIds.values)
            }
        }
        return StoreModel(store.store)
    }
}
