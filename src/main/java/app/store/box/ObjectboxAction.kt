package app.store.box

import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import io.objectbox.query.QueryBuilder

/**
 * One change of an ObjectboxReducer's state. While it is the state's action, it also filters the
 * state's queries.
 */
abstract class ObjectboxAction<T : ObjectBoxEntityImpl> {

    abstract fun reduce(state: ObjectboxState<T>, notifier: ObjectboxNotifier<T>): ObjectboxState<T>

    /**
     * Keeps the entities whose unique equals a non-blank uniqueId; a blank one keeps every entity.
     */
    open fun applyQuery(builder: QueryBuilder<T>, uniqueId: String) {
        if (uniqueId.isNotBlank()) {
            builder.filter { it.unique == uniqueId }
        }
    }
}
