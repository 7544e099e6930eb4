/*
 * Narrows a RemoveByUniqueAction to user entities chosen by unique id, or by uid when no unique id
 * is set, and passes notify on as notifyRemoved.
 */
package app.user.objectbox

import app.store.box.RemoveByUniqueAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import app.store.box.ObjectboxState
import app.repository.entity.BaseModelEntity
import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryFilter

class UidDeleteObjectboxAction<T : BaseModelEntity>(val uid: Int = 0, uniqueId: String = "",
		notify: Boolean = true) :
		RemoveByUniqueAction<T>(uniqueId, notifyRemoved = notify) {

	// Without a unique id or a uid there is nothing to delete
	override fun reduce(state: ObjectboxState<T>, notifier: ObjectboxNotifier<T>): ObjectboxState<T> {
		// With the defaults of uid 0 and a blank unique id, the given state comes back untouched
		// and super.reduce never runs.
		return if (uniqueId.isBlank() && uid <= 0) {
			state
		} else super.reduce(state, notifier)
	}

	override fun applyQuery(builder: QueryBuilder<T>, uniqueId: String) {
		if (uid <= 0 && uniqueId.isBlank()) {
			return
		}
		// Unique id takes priority: with uid 5 and unique id "x", the uid is ignored and only
		// entities whose unique equals "x" are kept.
		if (uniqueId.isNotBlank()) {
			builder.filter(UidDeleteUniqueCondition<T>(uniqueId))
		} else if (uid > 0) {
			builder.filter {
				it.uid == uid
			}
		}
	}

	class UidDeleteUniqueCondition<T : BaseModelEntity>(private val uniqueId: String) :
			QueryFilter<T> {
		override fun keep(entity: T): Boolean {
			return entity.unique == uniqueId
		}
	}
}
