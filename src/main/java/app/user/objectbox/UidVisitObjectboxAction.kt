/*
 * Filters a RefreshAction query to user entities whose unique matches the unique id, or whose uid
 * matches when the unique id is blank.
 */
package app.user.objectbox

import app.store.box.RefreshAction
import app.repository.entity.BaseModelEntity
import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryFilter

class UidVisitObjectboxAction<T : BaseModelEntity>(val uid: Int = 0, uniqueId: String = "",
) :
		RefreshAction<T>(uniqueId) {

	override fun applyQuery(builder: QueryBuilder<T>, uniqueId: String) {
		// A uid of zero or below counts as unset; with both keys unset no filter is added.
		if (uid <= 0 && uniqueId.isBlank()) {
			return
		}
		if (uniqueId.isNotBlank()) {
			builder.filter(UidVisitUniqueCondition<T>(uniqueId))
		} else if (uid > 0) {
			builder.filter {
				it.uid == uid
			}
		}
	}

	class UidVisitUniqueCondition<T : BaseModelEntity>(private val uniqueId: String) :
			QueryFilter<T> {
		override fun keep(entity: T): Boolean {
			return entity.unique == uniqueId
		}
	}

}
