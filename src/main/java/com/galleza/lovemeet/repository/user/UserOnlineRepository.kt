/*
 * Keeps one online-status record per uid in ObjectBox by sending save, visit and delete actions
 * through a reducer that shares this repository's notifier. add merges online and message into any
 * stored record and sets its unique value before saving. error marks that record and emits it to
 * listeners.
 */
package com.galleza.lovemeet.repository.user

import app.user.objectbox.UidDeleteObjectboxAction
import app.user.objectbox.UidVisitObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import app.store.box.ObjectboxReducer
import app.store.box.SaveEntityAction
import com.galleza.lovemeet.repository.entity.UserOnlineEntity

class UserOnlineRepository(val parent: UserModelRepository)
    : UidObjectboxRepository<UserOnlineEntity>(OnlineNotifier()) {

    class OnlineNotifier : ObjectboxNotifier<UserOnlineEntity>()

    /**
     * Built on first use from the parent's objectbox, with the same notifier that error emits on.
     */
    private val reducer by lazy {
        ObjectboxReducer(
            parent.objectbox.boxFor(UserOnlineEntity::class.java),
            UserOnlineEntity::class.java,
            notifier
        )
    }

    fun add(value: UserOnlineEntity) {
        // An entity without a stored id is merged into the existing record for the same uid
        val v = if (value.id <= 0) value.let {
            val old = get(value.uid)
            // Only online and message are copied onto the stored record. Its other fields and its
            // id stay as they are.
            old?.apply {
                this.online = value.online
                this.message = value.message
            } ?: value
        } else {
            value
        }
        // Every save sets unique from providerUnique() first, whether the entity is new, merged or
        // already has an id.
        reducer.dispatch(SaveEntityAction(v.apply {
            unique = providerUnique()
        }))
    }

    override fun get(uid: Int, uniqueId: String): UserOnlineEntity? =
        reducer.dispatch(UidVisitObjectboxAction(uid, uniqueId))
            .queryByUnique(uid.toString())
            .firstOrNull()

    override fun remove(uid: Int, uniqueId: String) {
        reducer.dispatch(UidDeleteObjectboxAction(uid, uniqueId))
    }

    /**
     * Unlike the level repository, this marks only the single record returned by get(uid) and
     * emits it. Nothing happens when no record exists.
     */
    override fun error(uid: Int, state: Int, error: String) {
        super.error(uid, state, error)
        get(uid)?.apply {
            this._state = state
            this._error = error
            notifier.emit(this)
        }
    }

}
