package app.store.box

import app.repository.entity.EntityState

/**
 * Base of the stored entities: the state a repository reports with them, and whether a row is stored.
 */
abstract class ObjectBoxEntityImpl : EntityState(), BoxEntity {

    /**
     * Removed from its box: RemoveByUniqueAction sets the id of each entity it removed to -1.
     */
    fun isDeleted(): Boolean = id == -1L

    /**
     * Never written to a box, so it has no row id yet.
     */
    fun isLocal(): Boolean = id == 0L
}
