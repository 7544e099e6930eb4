package app.store.box

import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import com.galleza.lovemeet.repository.base.BaseReducer
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

class ObjectboxReducer<T : ObjectBoxEntityImpl>(val box: Box<T>, clazz: Class<T>, private val notifier: ObjectboxNotifier<T>) : BaseReducer<ObjectboxState<T>, ObjectboxAction<T>>() {

    private var _state: ObjectboxState<T> = ObjectboxState(ObjectboxModelImpl(box, clazz), IdentityAction())

    private var reducing: ObjectboxAction<T>? = null

    @Synchronized
    override fun reduce(action: ObjectboxAction<T>): ObjectboxState<T> {
        if (box.store.isClosed) {
            return _state
        }

        // When the store is closed, the action is not run at all.
        reducing = action
        val newState = try {
            action.reduce(_state, notifier)
        } finally {
            reducing = null
        }

        // Only a state unequal to the current one gets a new version and replaces it.
        if (_state != newState) {
            newState.setVersion(nextVersion())
            _state = newState
        }

        return _state
    }

    inner private class ObjectboxModelImpl(box: Box<T>, clazz: Class<T>) : BoxModel<T>(box, clazz) {
        override fun applyQuery(builder: QueryBuilder<T>, uniqueId: String) {
            this@ObjectboxReducer.withQueryBuilder(builder, uniqueId)
        }
    }

    /**
     * Filters with the action being reduced while reduce runs, and with the current state's action
     * otherwise.
     */
    fun withQueryBuilder(builder: QueryBuilder<T>, uniqueId: String) {
        reducing?.applyQuery(builder, uniqueId) ?: _state.applyQuery(builder, uniqueId)
    }
}
