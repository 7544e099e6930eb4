package message.store

import com.quavatro.ingkee.logger.Logger
import io.objectbox.BoxStore

/**
 * This Class #BaseStoreAction: support ObjectBox BoxStore
 * */
abstract class BaseStoreAction: StoreAction<BoxStore, StoreModel> {
    val logger = Logger
}
