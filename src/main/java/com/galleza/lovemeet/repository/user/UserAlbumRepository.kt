/*
 * Stores each user's album photos in ObjectBox, keyed by uid and unique id. All reads, deletes and
 * saves are dispatched as actions through one reducer, which reports changes through the album
 * notifier.
 */
package com.galleza.lovemeet.repository.user

import app.user.objectbox.UidDeleteObjectboxAction
import app.user.objectbox.UidVisitObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import app.store.box.ObjectboxReducer
import app.store.box.SaveAllAction
import com.galleza.lovemeet.repository.entity.UserPhotoEntity

class UserAlbumRepository constructor(
    val parent: UserModelRepository
) : UidObjectboxRepository<UserPhotoEntity>(AlbumNotifier()) {

    class AlbumNotifier : ObjectboxNotifier<UserPhotoEntity>()

    /**
     * Built on first use from the parent's ObjectBox store.
     */
    private val reducer by lazy {
        ObjectboxReducer(parent.objectbox.boxFor(UserPhotoEntity::class.java), UserPhotoEntity::class.java, notifier)
    }

    override fun all(uid: Int): List<UserPhotoEntity> {
        return reducer.dispatch(UidVisitObjectboxAction(uid)).queryByUnique()
    }

    /**
     * After the base handling, every stored photo of the uid gets the state and error, and only
     * the first is emitted; with no photos, nothing more is emitted.
     */
    override fun error(uid: Int, state: Int, error: String) {
        super.error(uid, state, error)
        all(uid)
            .takeIf(List<UserPhotoEntity>::isNotEmpty)
            ?.onEach {
                it._state = state
                it._error = error
            }?.firstOrNull()
            ?.let(notifier::emit)
    }

    override fun get(uid: Int, uniqueId: String): UserPhotoEntity? {
        return reducer.dispatch(UidVisitObjectboxAction(uid, uniqueId)).queryByUnique(uniqueId).firstOrNull()
    }

    override fun remove(uid: Int, uniqueId: String) {
        reducer.dispatch(UidDeleteObjectboxAction(uid, uniqueId))
    }

    fun album(uid: Int, album: List<UserPhotoEntity>) {
        // The delete is not announced, so replacing the album is announced only through the save.
        reducer.dispatch(UidDeleteObjectboxAction(uid, notify = false))
        reducer.dispatch(SaveAllAction(album))
    }

}
