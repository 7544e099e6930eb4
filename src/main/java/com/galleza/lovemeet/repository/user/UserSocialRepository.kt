package com.galleza.lovemeet.repository.user

import app.store.box.ObjectboxReducer
import app.user.objectbox.UidDeleteObjectboxAction
import app.user.objectbox.UidVisitObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import com.galleza.lovemeet.repository.entity.UserSocialEntity
import io.objectbox.BoxStore

/**
 * A user's social counts, and the parent of the relation, friend and intimacy repositories.
 */
class UserSocialRepository(val parent: UserModelRepository) :
    UidObjectboxRepository<UserSocialEntity>(SocialNotifier()) {

    val objectbox: BoxStore
        get() = parent.objectbox

    val uid: Int
        get() = parent.uid()

    val me: Int
        get() = parent.uid()

    private val reducer by lazy {
        ObjectboxReducer(objectbox.boxFor(UserSocialEntity::class.java), UserSocialEntity::class.java, notifier)
    }

    override fun get(uid: Int, uniqueId: String): UserSocialEntity? =
        reducer.dispatch(UidVisitObjectboxAction(uid, uniqueId))
            .queryByUnique(uid.toString())
            .firstOrNull()

    override fun remove(uid: Int, uniqueId: String) {
        reducer.dispatch(UidDeleteObjectboxAction(uid, uniqueId))
    }

    class SocialNotifier : ObjectboxNotifier<UserSocialEntity>()
}
