/*
 * Keeps a user's stored cavaliers in an ObjectboxReducer, keyed by uid: reads dispatch a visit
 * action and query its result, and writes dispatch delete or save-all actions. The reducer is
 * built with notifier, which error() also uses to announce state changes.
 */
package com.galleza.lovemeet.repository.user

import app.user.objectbox.UidDeleteObjectboxAction
import app.user.objectbox.UidVisitObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import app.store.box.ObjectboxReducer
import app.store.box.SaveAllAction
import app.store.box.applyQuery
import com.galleza.lovemeet.repository.entity.UserCavalierEntity

class UserCavalierRepository(val parent: UserModelRepository) :
        UidObjectboxRepository<UserCavalierEntity>(CavalierNotifier()) {

    /**
     * Created lazily, so parent.objectbox is only touched once the first read or write runs.
     */
    private val reducer: ObjectboxReducer<UserCavalierEntity> by lazy {
        ObjectboxReducer<UserCavalierEntity>(
                parent.objectbox.boxFor(UserCavalierEntity::class.java),
                UserCavalierEntity::class.java,
                notifier
        )
    }

    override fun all(uid: Int): List<UserCavalierEntity> =
            UidVisitObjectboxAction<UserCavalierEntity>(uid).let { action ->
                reducer.dispatch<UidVisitObjectboxAction<UserCavalierEntity>>(action).applyQuery()
            }

    override fun error(uid: Int, state: Int, error: String) {
        super.error(uid, state, error)
        // An empty result leaves everything untouched; otherwise every cavalier gets the state and
        // error, and just the first is emitted, so observers see one notification per call.
        all(uid).takeIf { it.isNotEmpty() }?.let {
            it.forEach { wallet ->
                wallet._state = state
                wallet._error = error
            }
            notifier.emit(it.first())
        }
    }

    override fun get(uid: Int, uniqueId: String): UserCavalierEntity? {
        val action = UidVisitObjectboxAction<UserCavalierEntity>(uid, uniqueId)
        // Filters by uniqueId in the action and again through queryByUnique, then returns the
        // first hit or null.
        return reducer.dispatch<UidVisitObjectboxAction<UserCavalierEntity>>(action)
                .queryByUnique(uniqueId)
                .firstOrNull()
    }

    override fun remove(uid: Int, uniqueId: String) {
        val action = UidDeleteObjectboxAction<UserCavalierEntity>(uid, uniqueId)
        reducer.dispatch(action)
    }

    /**
     * Matching is by targetId: a stored cavalier with id 5 and targetId 30 passes id 5 to the
     * first incoming cavalier with targetId 30, and the others keep theirs.
     */
    fun cavaliers(uid: Int, cavaliers: List<UserCavalierEntity>) {
        // Reuse the ids of stored cavaliers so matching entries are updated instead of duplicated
        all(uid).forEach { entity ->
            cavaliers.find { it.targetId == entity.targetId }?.id = entity.id
        }
        cavaliers.forEach { item ->
            item.unique = item.providerUnique()
        }
        reducer.dispatch<SaveAllAction<UserCavalierEntity>>(SaveAllAction(cavaliers))
    }

    class CavalierNotifier : ObjectboxNotifier<UserCavalierEntity>()
}
