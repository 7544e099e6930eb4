/*
 * Reads and deletes users' family relation rows in the parent's ObjectBox store. Each call sends a
 * fid-and-uniqueId action to one shared reducer. get then looks up what that dispatch returns by
 * uniqueId.
 */
package com.galleza.lovemeet.repository.family

import app.family.objectbox.FidDeleteObjectboxAction
import app.family.objectbox.FidVisitObjectboxAction
import app.store.box.ObjectboxReducer
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import com.galleza.lovemeet.repository.entity.FamilyRelationEntity

/** The users' relations to the families, one row per family and user. */
class FamilyRelationRepository(private val parent: FamilyModelRepository) : FidObjectboxRepository<FamilyRelationEntity>(FamilyRelationNotifier()) {

    /**
     * Built on the first get or remove, after construction has set the notifier the base class
     * holds.
     */
    private val reducer: ObjectboxReducer<FamilyRelationEntity> by lazy {
        ObjectboxReducer(parent.objectbox.boxFor(FamilyRelationEntity::class.java), FamilyRelationEntity::class.java, notifier)
    }

    override fun remove(fid: Int, uniqueId: String) {
        reducer.dispatch(FidDeleteObjectboxAction<FamilyRelationEntity>(fid, uniqueId))
    }

    /**
     * Null when no row carries uniqueId; if several do, the first one returned wins.
     */
    override fun get(fid: Int, uniqueId: String): FamilyRelationEntity? =
        reducer.dispatch(FidVisitObjectboxAction<FamilyRelationEntity>(fid, uniqueId)).queryByUnique(uniqueId).firstOrNull()

    class FamilyRelationNotifier : ObjectboxNotifier<FamilyRelationEntity>()
}
