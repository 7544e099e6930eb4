/*
 * Action that returns the given state unchanged, so the reducer assigns no new version.
 */
package app.store.box

import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier

class IdentityAction<T : ObjectBoxEntityImpl> : ObjectboxAction<T>() {
    override fun reduce(state: ObjectboxState<T>, notifier: ObjectboxNotifier<T>): ObjectboxState<T> {
        return state
    }
}
