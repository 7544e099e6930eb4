package message.store

import io.objectbox.BoxStore

// TODO: Version
/**
 * This Class #StoreModel #BoxStore  :  Implement interface #Versioned
 * */
class StoreModel(model: BoxStore,version:Long = 0): Versioned<BoxStore> {
   /**
    * The query extensions reach their ObjectBox boxes through this BoxStore.
    */
   val store = model
    override fun setVersion(version: Long) {

    }
}
