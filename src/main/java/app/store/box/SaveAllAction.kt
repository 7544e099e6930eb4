/*
 * Persists a batch and publishes it once if at least one item was saved.
 */
package app.store.box

import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier

class SaveAllAction<T : ObjectBoxEntityImpl>(private val items: List<T>) : ObjectboxAction<T>() {
    override fun reduce(state: ObjectboxState<T>, notifier: ObjectboxNotifier<T>): ObjectboxState<T> {
        if (items.isEmpty()) return state
        var persisted = false
        val newState = ObjectboxState(state.model, this)
        items.forEach { item ->
            persisted = persisted or newState.persist(item)
        }
        if (persisted) {
            // The emitted copy holds all items, including any that failed to save.
            val notice = items.toList()
            notifier.emit(notice)
            return newState
        }
        return state
    }
}
