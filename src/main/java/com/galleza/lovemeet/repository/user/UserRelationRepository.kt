/*
 * Keeps each user's relation records in an ObjectBox box and takes the store and current user id
 * from the parent social repository. Reads, deletes and saves all go as actions through one
 * reducer, scoped by uid and, where given, a unique key. add merges an unsaved record into a
 * stored one with the same targetId, so it updates that row instead of adding a second one.
 */
package com.galleza.lovemeet.repository.user

import app.store.box.applyQuery
import app.user.objectbox.UidDeleteObjectboxAction
import app.user.objectbox.UidVisitObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import app.store.box.ObjectboxReducer
import app.store.box.SaveEntityAction
import com.galleza.lovemeet.repository.entity.UserRelationEntity
import io.objectbox.BoxStore

/**
 * 管理用户关系
 */
class UserRelationRepository(val parent: UserSocialRepository) :
    UidObjectboxRepository<UserRelationEntity>(RelationNotifier()) {

    /**
     * The visit action picks the uid's records, and the unique key narrows them to the first
     * match, or null if none.
     */
    override fun get(uid: Int, uniqueId: String): UserRelationEntity? {
        return reducer.dispatch(UidVisitObjectboxAction<UserRelationEntity>(uid, uniqueId))
            .queryByUnique(uniqueId).firstOrNull()
    }

    override fun remove(uid: Int, uniqueId: String) {
        reducer.dispatch(UidDeleteObjectboxAction(uid, uniqueId))
    }

    override fun all(uid: Int): List<UserRelationEntity> {
        return reducer.dispatch(UidVisitObjectboxAction<UserRelationEntity>(uid)).applyQuery()
    }

    val me: Int
        get() = parent.me

    val objectbox: BoxStore
        get() = parent.objectbox

    /**
     * Built lazily, so the parent's store is not read until the first dispatch; it reports changes
     * through the inherited notifier.
     */
    private val reducer: ObjectboxReducer<UserRelationEntity> by lazy {
        ObjectboxReducer(objectbox.boxFor(UserRelationEntity::class.java), UserRelationEntity::class.java, notifier)
    }

    fun add(value: UserRelationEntity) {
        var item = value
        // An id of zero or less means the record is not stored yet, so a stored row for the same
        // target takes the new values and keeps its own id.
        if (item.id <= 0) {
            val exist = all(value.uid).find { it.targetId == value.targetId }
            if (exist != null) {
                exist.targetId = value.targetId
                exist.relation = value.relation
                exist.greet = value.greet
                item = exist
            }
        }
        // A blank relation is saved as the literal text "null".
        if (item.relation.isBlank()) {
            item.relation = "null"
        }
        // The unique key is rebuilt from the final fields before saving, so get and remove can
        // find this row by it.
        item.unique = item.providerUnique()
        reducer dispatch SaveEntityAction(item)
    }

    class RelationNotifier : ObjectboxNotifier<UserRelationEntity>()
}
