package app.user.objectbox

import com.galleza.lovemeet.objectbox.impl.DeleteObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import com.galleza.lovemeet.objectbox.impl.ObjectboxState
import app.repository.entity.BaseModelEntity
import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryFilter

/**
 * With the defaults (uid 0, empty uniqueId), opt returns the state unchanged.
 */
class UidDeleteObjectboxAction<T : BaseModelEntity>(val uid: Int = 0, uniqueId: String = "",
		notify: Boolean = true) :
		DeleteObjectboxAction<T>(uniqueId, notify = notify) {

	// Without a unique id or a uid there is nothing to delete
	override fun opt(state: ObjectboxState<T>, notifier: ObjectboxNotifier<T>): ObjectboxState<T> {
		return if (uniqueId.isBlank() && uid <= 0) {
			state
		} else super.opt(state, notifier)
	}

	/**
	 * A non-blank uniqueId wins over uid, so uid is ignored when both are set; with neither, no
	 * filter is added.
	 */
	override fun withQueryBuilder(builder: QueryBuilder<T>, uniqueId: String) {
		if (uid <= 0 && uniqueId.isBlank()) {
			return
		}
		if (uniqueId.isNotBlank()) {
			builder.filter(UidDeleteUniqueCondition<T>(uniqueId))
		} else if (uid > 0) {
			builder.filter {
				it.uid == uid
			}
		}
	}

	/**
	 * Exact, case-sensitive match on unique.
	 */
	class UidDeleteUniqueCondition<T : BaseModelEntity>(private val uniqueId: String) :
			QueryFilter<T> {
		override fun keep(entity: T): Boolean {
			return entity.unique == uniqueId
		}
	}
}
