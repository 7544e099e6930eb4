/*
 * Deletes every stored conversation and message, leaves the search box as it is, and returns a new
 * StoreModel over the same store.
 */
package app.im.action

import message.query.conversationBox
import message.query.messageBox
import message.store.BaseStoreAction
import message.store.StoreModel

class ClearAllData : BaseStoreAction() {
    override suspend fun execute(store: StoreModel): StoreModel {
        conversationBox(store).removeAll()
        messageBox(store).removeAll()
        return StoreModel(store.store)
    }
}
