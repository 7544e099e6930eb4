package com.galleza.lovemeet.repository.user

import android.os.Bundle
import androidx.core.os.bundleOf
import app.store.box.ObjectboxReducer
import app.store.box.SaveEntityAction
import app.user.objectbox.UidDeleteObjectboxAction
import app.user.objectbox.UidVisitObjectboxAction
import app.user.strategy.UserFriendStrategy
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.UserIntimacyEntity
import com.galleza.lovemeet.repository.entity.UserRelationEntity
import com.galleza.lovemeet.repository.entity.UserSocialEntity
import io.objectbox.BoxStore
import rx.Observable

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

    /** Saves the user's counts over their stored row and tells the observers. */
    fun save(entity: UserSocialEntity) {
        reducer.dispatch(SaveEntityAction(entity))
    }

    private val relations by lazy { UserRelationRepository(this) }
    private val friends by lazy { UserFriendRepository(this) }
    private val intimacies by lazy { UserIntimacyRepository(this) }

    fun relationRepository() = relations
    fun friendRepository() = friends
    fun intimacyRepository() = intimacies

    private var relationStrategy: ObjectboxStrategy<UserRelationEntity>? = null
    private var intimacyStrategy: ObjectboxStrategy<UserIntimacyEntity>? = null
    private var friendStrategy: UserFriendStrategy? = null

    fun setRelationStrategy(strategy: ObjectboxStrategy<UserRelationEntity>) { relationStrategy = strategy }
    fun setIntimacyStrategy(strategy: ObjectboxStrategy<UserIntimacyEntity>) { intimacyStrategy = strategy }
    fun setFriendStrategy(strategy: UserFriendStrategy) { friendStrategy = strategy }

    fun relationStrategy() = relationStrategy
    fun intimacyStrategy() = intimacyStrategy

    /** The relation of uid (the signed-in user) toward other. */
    fun relation(uid: Int, other: Int): Observable<UserRelationWrapper> =
        relationStrategy.watch(uid, bundleOf("other" to other)) { UserRelationWrapper(it._state, it._error, it) }

    /** The intimacy of uid (the signed-in user) with other. */
    fun intimacy(uid: Int, other: Int): Observable<UserIntimacyWrapper> =
        intimacyStrategy.watch(uid, bundleOf("other" to other)) { UserIntimacyWrapper(it._state, it._error, it) }

    /**
     * The friends of one type (0 mutual, 1 following, 2 follower) of uid, paged from start, with
     * the count the user's social row gives for that type.
     */
    fun friends(uid: Int, type: Int, start: Int): Observable<UserFriendWrapper> =
        friendStrategy.watch(uid, bundleOf("type" to type, "start" to start)) {
            val social = get(uid)
            val count = when (type) {
                0 -> social?.numMutual ?: 0
                1 -> social?.numFollowing ?: 0
                else -> social?.numFollower ?: 0
            }
            UserFriendWrapper(it._state, it._error, count, type, friends.queryAll(uid).filter { f -> f.type == type })
        }

    /** Fetches the next page of uid's friends of one type, or the first again when refresh. */
    fun refresh(uid: Int, type: Int, refresh: Boolean) {
        val strategy = friendStrategy ?: return
        val key = strategy.selector(uid, type)
        val args = strategy.bundle[key] ?: Bundle().also { strategy.bundle.put(key, it) }
        args.putInt("type", type)
        if (refresh) {
            args.putInt("start", 0)
        }
        strategy.execute(uid, key)
    }

    class SocialNotifier : ObjectboxNotifier<UserSocialEntity>()
}
