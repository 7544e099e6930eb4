package com.galleza.lovemeet.repository.family

import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import app.store.box.ObjectboxReducer
import app.family.objectbox.FidDeleteObjectboxAction
import app.family.objectbox.FidVisitObjectboxAction
import com.galleza.lovemeet.repository.entity.FamilyMemberEntity

class FamilyMemberRepository(private val parent: FamilyModelRepository) : FidObjectboxRepository<FamilyMemberEntity>(FamilyMemberNotifier()) {

    /**
     * Built on first use, so parent.objectbox is first read then, and a null notifier throws at that
     * point.
     */
    private val reducer: ObjectboxReducer<FamilyMemberEntity> by lazy {
        ObjectboxReducer(
            parent.objectbox.boxFor(FamilyMemberEntity::class.java),
            FamilyMemberEntity::class.java,
            notifier!!)
    }

    override fun remove(fid: Int, uniqueId: String) {
        reducer.dispatch(FidDeleteObjectboxAction<FamilyMemberEntity>(fid, uniqueId))
    }

    /**
     * Dispatches a visit for fid and uniqueId, then returns the first entity matching the uniqueId
     * query, or null.
     */
    override fun get(fid: Int, uniqueId: String): FamilyMemberEntity? {
        return reducer.dispatch(FidVisitObjectboxAction<FamilyMemberEntity>(fid, uniqueId)).queryByUnique(uniqueId).firstOrNull()
    }

    class FamilyMemberNotifier : ObjectboxNotifier<FamilyMemberEntity>()

}
