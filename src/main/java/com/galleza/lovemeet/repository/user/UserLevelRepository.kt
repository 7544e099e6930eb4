/*
 * Keeps per-uid level records, holding rich and charm progress, in an ObjectBox box by sending
 * save, visit and delete actions through one reducer. The reducer is built from the parent's
 * objectbox and shares this repository's notifier, so listeners receive what it reports. add first
 * merges new values into any record already stored for the uid. error marks every record of a uid
 * and emits one of them.
 */
package com.galleza.lovemeet.repository.user

import app.store.box.applyQuery
import app.user.objectbox.UidDeleteObjectboxAction
import app.user.objectbox.UidVisitObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import app.store.box.ObjectboxReducer
import app.store.box.SaveEntityAction
import com.galleza.lovemeet.repository.entity.UserLevelEntity

class UserLevelRepository(val parent: UserModelRepository)
    : UidObjectboxRepository<UserLevelEntity>(LevelNotifier()) {

    class LevelNotifier : ObjectboxNotifier<UserLevelEntity>()

    /**
     * Created on first use, so the parent's objectbox is only read when the repository is first
     * used.
     */
    private val reducer by lazy {
        ObjectboxReducer(
            parent.objectbox.boxFor(UserLevelEntity::class.java),
            UserLevelEntity::class.java,
            notifier
        )
    }

    fun add(value: UserLevelEntity) {
        // An entity without a stored id is merged into the existing record for the same uid
        val v = if (value.id <= 0) value.let {
            val old = get(value.uid)
            // When a stored record exists, the twelve rich and charm fields are copied onto it and
            // it keeps its own id, so the stored row is updated. When none exists, value is saved
            // unchanged.
            old?.apply {
                richCurrentValue = value.richCurrentValue
                richLevel = value.richLevel
                richNextDiff = value.richNextDiff
                richTotal = value.richTotal
                richLevelTitle = value.richLevelTitle
                richImage = value.richImage
                charmCurrentValue = value.charmCurrentValue
                charmLevel = value.charmLevel
                charmNextDiff = value.charmNextDiff
                charmTotal = value.charmTotal
                charmLevelTitle = value.charmLevelTitle
                charmImage = value.charmImage
            } ?: value
        } else {
            value
        }
        reducer.dispatch(SaveEntityAction(v))
    }

    /**
     * Visits the uid's records and keeps the first one whose unique key equals the uid as text,
     * for example "42" for uid 42. It returns null when there is no match.
     */
    override fun get(uid: Int, uniqueId: String): UserLevelEntity? =
        reducer.dispatch(UidVisitObjectboxAction(uid, uniqueId))
            .queryByUnique(uid.toString())
            .firstOrNull()

    override fun remove(uid: Int, uniqueId: String) {
        reducer.dispatch(UidDeleteObjectboxAction(uid, uniqueId))
    }

    /**
     * Returns all records visible for the uid after the visit action, or an empty list.
     */
    override fun all(uid: Int): List<UserLevelEntity> =
        reducer.dispatch(UidVisitObjectboxAction(uid))
            .applyQuery()

    /**
     * After the base handling, stamps the state and error on each record of the uid but emits only
     * the last one. Nothing is emitted when the uid has no records.
     */
    override fun error(uid: Int, state: Int, error: String) {
        super.error(uid, state, error)
        all(uid).takeIf { it.isNotEmpty() }?.let {
            it.forEach {
                it._state = state
                it._error = error
            }
            notifier.emit(
                it.last()
            )
        }
    }


}
