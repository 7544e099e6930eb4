package app.store.box

/**
 * Never touches the box. The new state only bumps the version and installs this action for
 * queries.
 */
open class RefreshAction<T : ObjectBoxEntityImpl>(uniqueId: String) : ObjectboxAction<T>() {
    override fun reduce(state: ObjectboxState<T>, notifier: ObjectboxNotifier<T>): ObjectboxState<T> {
        return ObjectboxState(state.model, this)
    }
}
