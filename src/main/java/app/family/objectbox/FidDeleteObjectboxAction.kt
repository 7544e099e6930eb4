/*
 * Narrows a RemoveByUniqueAction to family entities chosen by unique id, or by fid when no unique
 * id is set, and passes notify on as notifyRemoved; both keys default to unset.
 */
package app.family.objectbox

import app.store.box.RemoveByUniqueAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import app.store.box.ObjectboxState
import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryFilter

class FidDeleteObjectboxAction<T : BaseFamilyEntity>(val fid: Int = 0, uniqueId: String = "",
		notify: Boolean = true) :
		RemoveByUniqueAction<T>(uniqueId, notifyRemoved = notify) {

	// Without a unique id or a fid there is nothing to delete
	override fun reduce(state: ObjectboxState<T>, notifier: ObjectboxNotifier<T>): ObjectboxState<T> {
		return if (uniqueId.isBlank() && fid <= 0) {
			state
		} else super.reduce(state, notifier)
	}

	override fun applyQuery(builder: QueryBuilder<T>, uniqueId: String) {
		if (fid <= 0 && uniqueId.isBlank()) {
			return
		}
		// Unique id wins over fid: with unique id "a1" and fid 7, only entities whose unique
		// equals "a1" are kept.
		if (uniqueId.isNotBlank()) {
			builder.filter(FidUniqueCondition<T>(uniqueId))
		} else if (fid > 0) {
			builder.filter {
				it.fid == fid
			}
		}
	}

	class FidUniqueCondition<T : BaseFamilyEntity>(private val uniqueId: String) :
			QueryFilter<T> {
		override fun keep(entity: T): Boolean {
			return entity.unique == uniqueId
		}
	}
}
