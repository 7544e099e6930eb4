/*
 * Holds the current ObjectboxState and replaces it by applying actions under a lock, and each
 * replacement gets the next version number. The inner model sends its default query filtering
 * through the current state, so lookups use whichever action produced that state.
 */
package app.store.box

import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import com.galleza.lovemeet.repository.base.BaseReducer
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

class ObjectboxReducer<T : ObjectBoxEntityImpl>(val box: Box<T>, clazz: Class<T>, private val notifier: ObjectboxNotifier<T>) : BaseReducer<ObjectboxState<T>, ObjectboxAction<T>>() {

    private var _state: ObjectboxState<T> = ObjectboxState(ObjectboxModelImpl(box, clazz), IdentityAction())

    @Synchronized
    override fun reduce(action: ObjectboxAction<T>): ObjectboxState<T> {
        if (box.store.isClosed) {
            return _state
        }

        val newState = action.reduce(_state, notifier)

        // An action that fails returns the state it was given, as a failed SaveEntityAction does,
        // so no new version is issued.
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

    fun withQueryBuilder(builder: QueryBuilder<T>, uniqueId: String) {
        _state.applyQuery(builder, uniqueId)
    }
}
