/*
 * Supplies a shared ObjectBox id to subclasses and bases equals and hashCode on that id alone,
 * ignoring subclass type.
 */
package app.entity

import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Id

@BaseEntity
abstract class EntityBase {
    @Id
    var id: Long = 0

    override fun equals(other: Any?): Boolean {
        if (other !is EntityBase) {
            return false
        }
        return other.id == this.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
