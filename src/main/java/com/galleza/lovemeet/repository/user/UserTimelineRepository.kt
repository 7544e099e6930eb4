/*
 * Keeps each user's post timeline in ObjectBox through a lazily built reducer and records how the
 * last load failed. add upserts a single post matched by postId. timeline syncs the stored list
 * for a uid to a fresh list. error records a failure only when nothing is cached, and then
 * notifies listeners. add and timeline lock the repository, so their read-then-write steps never
 * interleave.
 */
package com.galleza.lovemeet.repository.user

import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import app.store.box.ObjectboxReducer
import app.store.box.applyQuery
import app.user.objectbox.UidDeleteObjectboxAction
import app.user.objectbox.UidVisitObjectboxAction
import app.store.box.SaveAllAction
import app.store.box.SaveEntityAction
import com.galleza.lovemeet.repository.entity.UserTimelineEntity

/**
 * 管理用户时间轴
 */
class UserTimelineRepository(val parent: UserModelRepository) :
        UidObjectboxRepository<UserTimelineEntity>(TimelineNotifier()) {

    /**
     * There is one value for all uids: add resets it, and error changes it only while the uid has
     * no stored posts.
     */
    var errorState = ErrorState.NORMAL
        private set
    override fun get(uid: Int, uniqueId: String): UserTimelineEntity? {
        return reducer.dispatch(UidVisitObjectboxAction<UserTimelineEntity>(uid, uniqueId))
                .queryByUnique(uniqueId).firstOrNull()
    }

    override fun remove(uid: Int, uniqueId: String) {
        reducer.dispatch(UidDeleteObjectboxAction(uid, uniqueId))
    }

    override fun all(uid: Int): List<UserTimelineEntity> {
        return reducer.dispatch(UidVisitObjectboxAction<UserTimelineEntity>(uid)).applyQuery()
    }

    /**
     * Emits a blank entity carrying only the uid and ignores uniqueId, so listeners for that user
     * refresh.
     */
    override fun broadcast(uid: Int, uniqueId: String) {
        notifier.emit(UserTimelineEntity().apply {
            this.uid = uid
        })
    }

    private val reducer: ObjectboxReducer<UserTimelineEntity> by lazy {
        ObjectboxReducer(parent.objectbox.boxFor(UserTimelineEntity::class.java), UserTimelineEntity::class.java, notifier)
    }

    @Synchronized
    fun add(value: UserTimelineEntity) {
        var item = value
        // An unsaved post with the same postId as a stored one is copied into that stored row,
        // which keeps its id and unique key. Only a truly new post gets a fresh key.
        if (item.id <= 0) {
            val exist = all(value.uid).find { it.postId == value.postId }
            if (exist != null) {
                exist.apply {
                    this.content = value.content
                    this.postId = value.postId
                    this.createTime = value.createTime
                    this.likeNum = value.likeNum
                    this.commentNum = value.commentNum
                    this.likeStatus = value.likeStatus
                    this.isDel = value.isDel
                }
                item = exist
            } else {
                item.unique = item.providerUnique()
            }
        }
        errorState = ErrorState.NORMAL
        reducer dispatch SaveEntityAction(item)
    }

    @Synchronized
    fun timeline(uid: Int, list: List<UserTimelineEntity>) {
        // For example, with A and B stored and a list of B and C: the list's B takes the stored
        // B's id so the save overwrites it, A is deleted, and C is inserted.
        all(uid).forEach { exist ->
            val replace = list.find { it.postId == exist.postId }
            if (replace != null) {
                replace.id = exist.id
            } else {
                reducer dispatch UidDeleteObjectboxAction(uid, exist.unique, false)
            }
        }
        list.forEach {
            it.unique = it.providerUnique()
        }
        reducer dispatch SaveAllAction(list)
    }

    fun error(uid: Int, errorState: ErrorState) {
        // The error state is kept only when the user has no cached posts, but listeners are told
        // either way.
        if (all(uid).firstOrNull() == null) {
            this.errorState = errorState
        }
        broadcast(uid)
    }

    class TimelineNotifier : ObjectboxNotifier<UserTimelineEntity>()

    enum class ErrorState {
        NORMAL, EMPTY, NET_ERROR
    }
}
