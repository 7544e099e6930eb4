package com.galleza.lovemeet.repository.family

import app.family.objectbox.FidDeleteObjectboxAction
import app.family.objectbox.FidVisitObjectboxAction
import app.store.box.ObjectboxReducer
import app.store.box.SaveEntityAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.FamilyModelEntity
import com.galleza.lovemeet.repository.entity.FamilyRelationEntity
import com.galleza.lovemeet.repository.user.UserModelRepository
import com.galleza.lovemeet.repository.user.watch
import io.objectbox.BoxStore
import rx.Observable

/**
 * The repository of the families the app has seen. Families, their relations and members are
 * kept in the user store.
 */
class FamilyModelRepository : FidObjectboxRepository<FamilyModelEntity>(FamilyModelNotifier()) {

    companion object {
        private val instance by lazy { FamilyModelRepository() }

        fun instance(): FamilyModelRepository = instance
    }

    val objectbox: BoxStore
        get() = UserModelRepository.create().objectbox

    private val reducer by lazy {
        ObjectboxReducer(objectbox.boxFor(FamilyModelEntity::class.java), FamilyModelEntity::class.java, notifier)
    }

    private val relations by lazy { FamilyRelationRepository(this) }
    private var modelStrategy: ObjectboxStrategy<FamilyModelEntity>? = null
    private var relationStrategy: ObjectboxStrategy<FamilyRelationEntity>? = null

    fun relationRepository() = relations
    fun setModelStrategy(strategy: ObjectboxStrategy<FamilyModelEntity>) { modelStrategy = strategy }
    fun setRelationStrategy(strategy: ObjectboxStrategy<FamilyRelationEntity>) { relationStrategy = strategy }
    fun strategy() = modelStrategy

    /** Opens the families' box in the user store. */
    fun init() {
        reducer
    }

    fun family(fid: Int): Observable<FamilyModelWrapper> =
        modelStrategy.watch(fid) { FamilyModelWrapper(it._state, it._error, it) }

    override fun get(fid: Int, uniqueId: String): FamilyModelEntity? =
        reducer.dispatch(FidVisitObjectboxAction<FamilyModelEntity>(fid, uniqueId)).queryByUnique(fid.toString()).firstOrNull()

    override fun remove(fid: Int, uniqueId: String) {
        reducer.dispatch(FidDeleteObjectboxAction<FamilyModelEntity>(fid, uniqueId))
    }

    /** Saves the family over its stored row (one per fid) and tells the observers. */
    fun put(family: FamilyModelEntity) {
        reducer.dispatch(SaveEntityAction(family))
    }

    /** [put] under the name the detail page's opener uses. */
    fun save(family: FamilyModelEntity) = put(family)

    /** Marks the stored family with the failed refresh and tells the observers; nothing without one. */
    fun putErrorCode(fid: Int, state: Int, error: String) {
        get(fid)?.apply {
            _state = state
            _error = error
            notifier.emit(this)
        }
    }

    class FamilyModelNotifier : ObjectboxNotifier<FamilyModelEntity>()
}
