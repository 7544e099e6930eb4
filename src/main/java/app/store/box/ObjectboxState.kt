/*
 * Pairs a box model with the action that produced it; persist and queryByUnique pass the state
 * itself as the configurer, so their lookups are filtered by that action's applyQuery.
 */
package app.store.box

import app.repository.action.StateSnapshot
import io.objectbox.query.QueryBuilder

class ObjectboxState<T : ObjectBoxEntityImpl>(val model: BoxModel<T>, private val action: ObjectboxAction<T>) : StateSnapshot(), QueryConfigurer<T> {

    fun removeById(id: Long): Boolean {
        return model.removeById(id)
    }

    fun persist(item: T): Boolean {
        return model.isPersisted(item, this)
    }

    fun queryByUnique(uniqueId: String = ""): List<T> {
        return model.query(uniqueId, this)
    }

    override fun applyQuery(builder: QueryBuilder<T>, uniqueId: String) {
        action.applyQuery(builder, uniqueId)
    }
}
