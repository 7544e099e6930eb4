/*
 * Deletes each entity that the new state's query returns for uniqueId and, when notifyRemoved is
 * set, emits each deleted entity.
 */
package app.store.box

import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier

open class RemoveByUniqueAction<T : ObjectBoxEntityImpl>(val uniqueId: String, private val notifyRemoved: Boolean) : ObjectboxAction<T>() {
    override fun reduce(state: ObjectboxState<T>, notifier: ObjectboxNotifier<T>): ObjectboxState<T> {
        val newState = ObjectboxState(state.model, this)
        val result = newState.queryByUnique(uniqueId)

        if (result.isEmpty()) {
            return newState
        }

        // an id of -1 marks an entity as removed
        result.forEach {
            if (newState.removeById(it.id)) {
                it.id = -1
            }
        }

        // Only entities whose removal succeeded carry -1 here; for example, if two match and one
        // removal fails, only one is emitted.
        result.takeIf { notifyRemoved }?.forEach {
            if (it.id == -1L) {
                notifier.emit(it)
            }
        }

        return newState
    }
}
