/*
 * Persists one entity, emitting it and returning a new state on success; on failure the old state
 * comes back, so the version does not change.
 */
package app.store.box

import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier

class SaveEntityAction<T : ObjectBoxEntityImpl>(private val entity: T) : ObjectboxAction<T>() {
    override fun reduce(state: ObjectboxState<T>, notifier: ObjectboxNotifier<T>): ObjectboxState<T> {
        val newState = ObjectboxState(state.model, this)

        if (newState.persist(entity)) {
            notifier.emit(entity)
            return newState
        }

        return state
    }
}
