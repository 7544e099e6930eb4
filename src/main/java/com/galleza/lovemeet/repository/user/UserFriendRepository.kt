/*
 * Keeps friend rows in ObjectBox through a lazily built reducer: every read, delete and save is
 * dispatched as an action, and changes are reported through the FriendNotifier given to the base
 * class. friends() merges an incoming Friends batch. It first clears rows of the batch's type when
 * asked, then copies stored ids onto matching entries, stamps each entry and saves the whole list.
 */
package com.galleza.lovemeet.repository.user

import app.store.box.ObjectboxReducer
import app.store.box.SaveAllAction
import app.store.box.applyQuery
import app.user.objectbox.BaseUidObjectboxAction
import app.user.objectbox.Friends
import app.user.objectbox.UidDeleteObjectboxAction
import app.user.objectbox.UidVisitObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import com.galleza.lovemeet.repository.entity.UserFriendEntity
import io.objectbox.BoxStore

class UserFriendRepository(val parent: UserSocialRepository) : BaseUidObjectboxAction<UserFriendEntity>(FriendNotifier()) {

    val objectbox: BoxStore
        get() = parent.objectbox

    /**
     * Deletes each row under the first argument whose type equals state, with one delete action
     * per row.
     */
    fun remove(type: Int, state: Int) {
        val list = queryAll(type).filter { it.type == state }
        list.forEach {
            reducer.dispatch(UidDeleteObjectboxAction(type, it.unique, false))
        }
    }

    fun friends(type: Int, friends: Friends) {
        if (friends.del) {
            remove(type, friends.type)
        }
        // Reuse the stored ids so matching friends overwrite their existing rows
        queryAll(type).forEach {
            val find = friends.list.firstOrNull { friend ->
                friend.targetId == it.targetId && friend.type == it.type
            }
            // Only the first list entry with the same targetId and type takes the stored id; later
            // duplicates keep their own.
            find?.id = it.id
        }
        friends.list.forEach {
            it.unique = it.providerUnique()
            // _state is 1 when the batch is flagged del and 0 otherwise, and _error carries the
            // batch type as text.
            it.`_state` = if (friends.del) { 1 } else { 0 }
            it.`_error` = friends.type.toString()
        }
        reducer.dispatch(SaveAllAction(friends.list))
    }

    /**
     * The reducer is created on first use, so parent's BoxStore is read only when a query or write
     * happens.
     */
    private val reducer: ObjectboxReducer<UserFriendEntity> by lazy {
        ObjectboxReducer(
            objectbox.boxFor(UserFriendEntity::class.java),
            UserFriendEntity::class.java,
            notifier
        )
    }

    override fun queryAll(type: Int): List<UserFriendEntity> = reducer
        .dispatch(UidVisitObjectboxAction(type))
        .applyQuery()

    override fun remove(type: Int, uniqueId: String) {
        reducer.dispatch(UidDeleteObjectboxAction(type, uniqueId))
    }

    override fun logError(type: Int, state: Int, error: String) {
        super.logError(type, state, error)
        // Rows are loaded for the parent's uid and matched on the type argument. Their fields
        // change only on the loaded objects, since nothing here dispatches a save, and only the
        // last row is emitted.
        val entity = queryAll(parent.uid).filter {
            it.type == type
        }
        if (entity.isNotEmpty()) {
            entity.forEach {
                it.`_state` = state
                it.`_error` = error
            }
            notifier.emit(entity.last())
        }
    }

    override fun get(type: Int, uniqueId: String): UserFriendEntity? {
        return reducer.dispatch(
            UidVisitObjectboxAction(type, uniqueId)
        ).queryByUnique(uniqueId).firstOrNull()
    }

    class FriendNotifier : ObjectboxNotifier<UserFriendEntity>()

    companion object
}
