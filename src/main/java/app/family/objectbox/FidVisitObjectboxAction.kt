/*
 * Filters a RefreshAction query to family entities matching the unique id, or the fid when the
 * unique id is blank.
 */
package app.family.objectbox

import app.store.box.RefreshAction
import io.objectbox.query.QueryBuilder
import io.objectbox.query.QueryFilter

class FidVisitObjectboxAction<T : BaseFamilyEntity>(val fid: Int, uniqueId: String) :
		RefreshAction<T>(uniqueId) {

	override fun applyQuery(builder: QueryBuilder<T>, uniqueId: String) {
		// A fid of zero or below counts as unset, so with a blank unique id no filter is added.
		if (fid <= 0 && uniqueId.isBlank()) {
			return
		}
		if (uniqueId.isNotBlank()) {
			builder.filter(FidVisitUniqueCondition<T>(uniqueId))
		} else if (fid > 0) {
			builder.filter {
				it.fid == fid
			}
		}
	}

	class FidVisitUniqueCondition<T : BaseFamilyEntity>(private val uniqueId: String) :
			QueryFilter<T> {
		override fun keep(entity: T): Boolean {
			return entity.unique == uniqueId
		}
	}
}
