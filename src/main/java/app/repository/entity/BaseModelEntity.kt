package app.repository.entity

import app.store.box.ObjectBoxEntityImpl
import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Id

/**
 * Base of the entities kept per user: the row id, its unique key, the user's uid and the time of
 * its last write.
 */
@BaseEntity
abstract class BaseModelEntity : ObjectBoxEntityImpl() {
    @Id
    override var id: Long = 0
    override var unique: String = ""
    var uid: Int = 0
    override var timestamp: Long = 0

    /**
     * One row per user: the uid as text, e.g. "12".
     */
    override fun providerUnique(): String = uid.toString()

    /**
     * Two reads of one stored row are equal; a later write of that row (a new timestamp) is not.
     */
    override fun equals(other: Any?): Boolean =
        other is BaseModelEntity && other.javaClass == javaClass && other.id == id && other.timestamp == timestamp

    override fun hashCode(): Int = id.hashCode()

    companion object {
        /** The same rows in the same order, each as last written. */
        fun isSame(lhs: List<BaseModelEntity>, rhs: List<BaseModelEntity>): Boolean = lhs == rhs

        /** The same row as last written, or the same rows in the same order. */
        fun areContentsSame(lhs: Any?, rhs: Any?): Boolean = lhs == rhs
    }
}
