/*
 * Reducer whose starting state wraps the given BoxStore in a StoreModel.
 */
package message.store

import com.cynorex.message.repo.base.Reducer
import io.objectbox.BoxStore

class ModelReducer(model: BoxStore): Reducer<BoxStore,StoreModel>() {

    override var state: StoreModel = StoreModel(model)

}
