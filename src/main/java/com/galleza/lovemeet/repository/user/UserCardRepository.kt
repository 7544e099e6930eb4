/*
 * Keeps a user's stored cards in an ObjectboxReducer, keyed by uid: reads dispatch a visit action
 * and query its result, and writes dispatch delete or save-all actions. The reducer is built with
 * notifier, which error() also uses to announce state changes.
 */
package com.galleza.lovemeet.repository.user

import app.user.objectbox.UidDeleteObjectboxAction
import app.user.objectbox.UidVisitObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import app.store.box.ObjectboxReducer
import app.store.box.SaveAllAction
import app.store.box.applyQuery
import com.galleza.lovemeet.repository.entity.UserCardEntity

class UserCardRepository(val parent: UserModelRepository) :
        UidObjectboxRepository<UserCardEntity>(CardsNotifier()) {

    /**
     * Built on first use, so parent.objectbox is only read once a read or write runs.
     */
    private val reducer: ObjectboxReducer<UserCardEntity> by lazy {
        ObjectboxReducer<UserCardEntity>(
                parent.objectbox.boxFor(UserCardEntity::class.java),
                UserCardEntity::class.java,
                notifier
        )
    }

    override fun all(uid: Int): List<UserCardEntity> =
            UidVisitObjectboxAction<UserCardEntity>(uid).let { action ->
                reducer.dispatch<UidVisitObjectboxAction<UserCardEntity>>(action).applyQuery()
            }

    override fun error(uid: Int, state: Int, error: String) {
        super.error(uid, state, error)
        // With no stored cards nothing changes; otherwise each card gets the state and error, and
        // only the first is emitted, giving one notification per call.
        all(uid).takeIf { it.isNotEmpty() }?.let {
            it.forEach { wallet ->
                wallet._state = state
                wallet._error = error
            }
            notifier.emit(it.first())
        }
    }

    override fun get(uid: Int, uniqueId: String): UserCardEntity? {
        val action = UidVisitObjectboxAction<UserCardEntity>(uid, uniqueId)
        return reducer.dispatch<UidVisitObjectboxAction<UserCardEntity>>(action)
                .queryByUnique(uniqueId)
                .firstOrNull()
    }

    override fun remove(uid: Int, uniqueId: String) {
        val action = UidDeleteObjectboxAction<UserCardEntity>(uid, uniqueId)
        reducer.dispatch(action)
    }

    /**
     * A stored card with id 12 and cardId 7 passes id 12 to the first incoming card with cardId 7;
     * cards with no stored match keep their own id.
     */
    fun cards(uid: Int, cards: List<UserCardEntity>) {
        // Reuse the ids of stored cards so matching entries are updated instead of duplicated
        all(uid).forEach { entity ->
            cards.find { it.cardId == entity.cardId }?.id = entity.id
        }
        cards.forEach { item ->
            item.unique = item.providerUnique()
        }
        reducer.dispatch<SaveAllAction<UserCardEntity>>(SaveAllAction(cards))
    }

    class CardsNotifier : ObjectboxNotifier<UserCardEntity>()
}
