/*
 * Stores intimacy rows in ObjectBox through a lazily built reducer, which dispatches visit, save
 * and delete actions and reports changes through the IntimacyNotifier given to the base class.
 * add() merges an unsaved entity into any stored row with the same uid and targetId before saving.
 */
package com.galleza.lovemeet.repository.user

import app.store.box.ObjectboxReducer
import app.store.box.SaveEntityAction
import app.store.box.applyQuery
import app.user.objectbox.BaseUidObjectboxAction
import app.user.objectbox.UidDeleteObjectboxAction
import app.user.objectbox.UidVisitObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import com.galleza.lovemeet.repository.entity.UserIntimacyEntity

class UserIntimacyRepository(val parent: UserSocialRepository) : BaseUidObjectboxAction<UserIntimacyEntity>(IntimacyNotifier()) {

    override fun queryAll(type: Int): List<UserIntimacyEntity> = reducer
        .dispatch(UidVisitObjectboxAction(type))
        .applyQuery()

    /**
     * Suppose an entity has id 0 and targetId 7, and its uid already holds row 12 for targetId 7:
     * row 12 is updated rather than a second row added. An entity with a positive id is saved as
     * given.
     */
    fun add(value: UserIntimacyEntity) {
        var entity = value
        if (entity.id <= 0L) {
            val old = queryAll(entity.uid).firstOrNull {
                it.targetId == entity.targetId
            }
            old?.also {
                it.targetId = entity.targetId
                it.intimacy = entity.intimacy
                it.value = entity.value
                entity = it
            }
        }
        // unique is recomputed after the merge, so it matches the entity that is actually saved.
        entity.unique = entity.providerUnique()
        reducer.dispatch(SaveEntityAction(entity))
    }

    override fun remove(type: Int, uniqueId: String) {
        reducer.dispatch(UidDeleteObjectboxAction(type, uniqueId))
    }

    override fun get(type: Int, uniqueId: String): UserIntimacyEntity? {
        return reducer.dispatch(
            UidVisitObjectboxAction(type, uniqueId)
        ).queryByUnique(uniqueId).firstOrNull()
    }

    class IntimacyNotifier : ObjectboxNotifier<UserIntimacyEntity>()

    private val reducer: ObjectboxReducer<UserIntimacyEntity> by lazy {
        ObjectboxReducer(
            parent.objectbox.boxFor(UserIntimacyEntity::class.java),
            UserIntimacyEntity::class.java,
            notifier
        )
    }
}
