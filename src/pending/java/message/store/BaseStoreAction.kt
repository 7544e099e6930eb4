package message.store

import io.objectbox.BoxStore

/**
 * This Class #BaseStoreAction: support ObjectBox BoxStore
 * */
abstract class BaseStoreAction: StoreAction<BoxStore, StoreModel> {
}
