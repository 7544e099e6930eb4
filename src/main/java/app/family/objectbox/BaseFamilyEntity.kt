package app.family.objectbox

import app.store.box.BoxEntity
import app.store.box.ObjectBoxEntityImpl
import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Unique

@BaseEntity
abstract class BaseFamilyEntity : ObjectBoxEntityImpl(), BoxEntity {

	@Id(assignable = true)
	override var id: Long = 0
	override var timestamp: Long = 0
	/**
	 * ObjectBox enforces this column, so storing a second entity with the same unique value fails.
	 */
	@Unique
	override var unique: String = ""
	/**
	 * The provider key is the fid as text, e.g. fid 42 gives "42".
	 */
	override fun providerUnique() = fid.toString()
	var fid: Int = 0

	// Two reads of one stored row are equal; a later write of that row (a new timestamp) is not
	override fun equals(other: Any?): Boolean {
		if (other is BaseFamilyEntity) {
			return other.javaClass == javaClass && other.id == id && other.timestamp == timestamp
		}
		return false
	}

	override fun hashCode(): Int {
		return fid.hashCode()
	}
}
