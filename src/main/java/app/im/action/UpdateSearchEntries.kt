/*
 * Upserts search entries keyed by messageId. Each incoming entry that matches a stored row takes
 * that row's id, so the batch put updates that row, while unmatched entries are inserted as new
 * rows.
 */
package app.im.action

import com.cynorex.message.entity.SearchEntity
import com.cynorex.message.entity.SearchEntity_
import message.query.searchBox
import message.store.BaseStoreAction
import message.store.StoreModel

class UpdateSearchEntries(val messageList: List<SearchEntity>) : BaseStoreAction() {
    override suspend fun execute(store: StoreModel): StoreModel {
        val box = searchBox(store)
        val list = box.query()
            .`in`(SearchEntity_.messageId, messageList.map { it.messageId }.toLongArray())
            .build()
            .find()
        if (list.isNotEmpty()) {
            // For each entry, the fetched list is scanned again, so the cost grows with both list
            // sizes.
            messageList.forEach { newData ->
                list.find { it.messageId == newData.messageId }?.let {
                    newData.id = it.id
                }
            }
        }
        box.put(messageList)
        return StoreModel(store.store)
    }
}
