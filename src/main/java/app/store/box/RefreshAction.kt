/*
 * Wraps the same model in a new state carrying this action, so later queries use its filter
 * without touching stored data.
 */
package app.store.box

import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier

open class RefreshAction<T : ObjectBoxEntityImpl>(uniqueId: String) : ObjectboxAction<T>() {
    override fun reduce(state: ObjectboxState<T>, notifier: ObjectboxNotifier<T>): ObjectboxState<T> {
        return ObjectboxState(state.model, this)
    }
}
