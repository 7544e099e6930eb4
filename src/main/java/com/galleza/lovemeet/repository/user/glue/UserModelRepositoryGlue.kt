/*
 * Keeps one UserModelRepositoryGlue per user id in a process-wide map and gives screens one entry
 * point to that user's data: a lazily created and loaded UserModelRepository, a cached user entity
 * and app config rows. Refresh methods ask a repository strategy to invalidate its data so it is
 * fetched again, while the matching observe methods turn the repository's Rx streams into LiveData
 * bound to a LifecycleOwner. Each observe method drops repeated equal values with
 * distinctUntilChanged but lets error wrappers through, and hands toLiveData a lambda that builds
 * a wrapper from what is already stored. The cached userModel is shared state: getUser fills it on
 * demand, the observed user stream overwrites it, and clearCache and clearPortrait reset it.
 */
package com.galleza.lovemeet.repository.user.glue

import android.util.SparseArray
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle.State.DESTROYED
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.rx.livedata.ObservableAdapter.toLiveData
import app.repository.entity.BaseModelEntity
import app.store.box.BoxModel
import com.galleza.lovemeet.repository.entity.AppConfigEntity
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.entity.UserTimelineEntity
import com.galleza.lovemeet.repository.user.UserAlbumWrapper
import com.galleza.lovemeet.repository.user.UserCardWrapper
import com.galleza.lovemeet.repository.user.UserCavalierWrapper
import com.galleza.lovemeet.repository.user.UserFriendWrapper
import com.galleza.lovemeet.repository.user.UserIntimacyWrapper
import com.galleza.lovemeet.repository.user.UserLevelWrapper
import com.galleza.lovemeet.repository.user.UserModelRepository
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.UserOnlineWrapper
import com.galleza.lovemeet.repository.user.UserRelationWrapper
import com.galleza.lovemeet.repository.user.UserSocialWrapper
import com.galleza.lovemeet.repository.user.UserTimelineRepository
import com.galleza.lovemeet.repository.user.UserTimelineWrapper
import io.objectbox.query.QueryBuilder
import com.quavatro.ingkee.logger.Logger
import app.core.common.account.user.UserManager

class UserModelRepositoryGlue(private val uid: Int = 0) {

    companion object {
        /**
         * Maps user id to its glue instance; every read and write of it holds the Companion lock,
         * which get, clear and close all share.
         */
        private val glue: SparseArray<UserModelRepositoryGlue> by lazy { SparseArray<UserModelRepositoryGlue>() }

        /**
         * Returns the cached instance for uid or creates and stores one; the whole check-then-put
         * runs under the lock, so two threads asking for the same uid receive the same object.
         */
        operator fun get(uid: Int): UserModelRepositoryGlue {
            synchronized(UserModelRepositoryGlue.Companion) {
                val repositoryGlue = glue[uid]
                if (repositoryGlue != null) {
                    return repositoryGlue
                }
                val newGlue = UserModelRepositoryGlue(uid)
                glue.put(uid, newGlue)
                return newGlue
            }
        }

        /**
         * Resolved on each call, so it follows whatever uid UserManager reports at that moment.
         */
        fun forCurrentUser(): UserModelRepositoryGlue = get(uid = UserManager.ins().uid())

        /**
         * Empties the map; instances already handed out keep working, but a later get() builds new
         * ones.
         */
        fun clear() = synchronized(UserModelRepositoryGlue.Companion) {
            glue.clear()
        }
    }

    /**
     * Created and loaded once, on first access from any method here, including the config box
     * setup.
     */
    val repository: UserModelRepository by lazy {
        UserModelRepository
                .create()
                .also { it.load() }
    }

    /**
     * Last known user for this uid; filled by getUser and by the observed user stream, and set
     * back to null by clearCache and clearPortrait.
     */
    internal var userModel: UserModelEntity? = null

    /**
     * 获取索引id相关业务配置Model
     */
    private val configModel by lazy {
        object : BoxModel<AppConfigEntity>(
                box = repository.objectbox.boxFor(AppConfigEntity::class.java),
                entityClass = AppConfigEntity::class.java) {

            /**
             * Adds at most one filter and a non-blank uniqueId wins over the uid: uid 42 with a
             * blank uniqueId adds UidFilter(42), while a non-blank uniqueId adds only
             * UniqueFilter. With uid 0 or below and a blank uniqueId no filter is added.
             */
            override fun applyQuery(builder: QueryBuilder<AppConfigEntity>, uniqueId: String) {
                val repositoryUid = repository.uid()
                if (repositoryUid <= 0 && uniqueId.isBlank()) {
                    return
                }
                when {
                    uniqueId.isNotBlank() -> {
                        builder.filter(UniqueFilter(uniqueId))
                    }
                    repositoryUid > 0 -> {
                        builder.filter(UidFilter(repositoryUid))
                    }
                }
            }
        }
    }

    /**
     * 当前用户索引id相关业务配置
     */
    val appConfig: AppConfigEntity? get() = configModel.query().firstOrNull()

    fun userRepository() = repository

    /**
     * Returns the cached user, otherwise reads it from the repository and caches it; when the
     * store has no entity, userModel stays null and the next call reads the store again.
     */
    fun getUser() = userModel ?: repository.findEntity(uid).also { userModel = it }

    /**
     * getCurrentUser, getSelfUser and current all return exactly what getUser does.
     */
    fun getCurrentUser() = getUser()

    fun getSelfUser() = getUser()

    fun current() = getUser()

    /** Forgets the last known user and fetches the user's social counts again. */
    fun clearCache() {
        // Cleared before the fetch so getUser reads the store again instead of returning the stale
        // object.
        userModel = null
        social()
    }

    /** Forgets the last known user, whose portrait the server has replaced, and fetches the user again. */
    fun clearPortrait() {
        userModel = null
        user()
    }

    /** Drops this instance from get()'s cache; the next get() for this uid builds a fresh one. */
    fun close() = synchronized(UserModelRepositoryGlue.Companion) {
        // Identity check so that, after clear() and a new get() for the same uid, closing an old
        // instance does not evict the newer one.
        if (glue[uid] === this) glue.remove(uid)
    }

    /**
     * Skips the write when the entity is a separate object equal to the cached one. This method
     * never assigns userModel; the observed stream does.
     */
    fun setUser(entity: UserModelEntity) {
        // Example: a separate copy equal to the cached user returns here; the cached object
        // itself, even if changed in place, is saved; with no cached user the comparison with null
        // fails and the entity is saved.
        if (entity !== userModel && entity == userModel) {
            return
        }
        repository.save(entity)
    }

    fun observeUser(
            owner: LifecycleOwner,
            observer: Observer<UserModelWrapper?>)
            : LiveData<UserModelWrapper?> {
        // Plain equals as the predicate, so apart from errors only emissions whose user differs
        // from the previous one reach the observer.
        return observerUserPredicate(owner, observer) { lhs, rhs ->
            lhs == rhs
        }
    }

    fun observerUserPredicate(
            owner: LifecycleOwner,
            observer: Observer<UserModelWrapper?>,
            predicate: (lhs: UserModelEntity, rhs: UserModelEntity) -> Boolean)
            : LiveData<UserModelWrapper?> {
        // A destroyed owner could never receive values, so no Rx chain is built and an empty
        // LiveData is returned.
        if (owner.lifecycle.currentState == DESTROYED) {
            return ObservableLiveData.emptyLiveData()
        }

        // The cache update sits after distinctUntilChanged, so userModel changes only for
        // emissions that pass it, error wrappers included.
        val observable = repository.user(uid)
                .distinctUntilChanged(UserModelPredicate(predicate))
                .doOnNext { wrapper:  UserModelWrapper -> this.userModel = wrapper.user }
        // The lambda wraps the user already stored for uid, or gives null when none is stored; the
        // observer is attached before the LiveData is returned.
        return observable.toLiveData { repository.findEntity(uid)?.run { UserModelWrapper(user = this) } }.also { it.observe(owner, observer) }
    }

    /**
     * Asks the social repository to reload the given list type for uid; refresh defaults to true.
     */
    fun friends(type: Int, refresh: Boolean = true) {
        repository.socialRepository()
                .refresh(uid, type, refresh)
    }

    fun friends() {
        // 0: mutual, 1: following, 2: follower
        arrayOf(0, 1, 2).forEach {
            friends(it)
        }
    }

    fun observerUserFriends(
            type: Int,
            owner: LifecycleOwner,
            observer: Observer<UserFriendWrapper?>)
            : LiveData<UserFriendWrapper?> {
        if (owner.lifecycle.currentState == DESTROYED) {
            return ObservableLiveData.emptyLiveData()
        }

        val tag = "UserModelRepositoryGlue.friends():$uid"
        val observable = repository.socialRepository().friends(uid, type, 0)
                .distinctUntilChanged { lhs: UserFriendWrapper, rhs: UserFriendWrapper ->
                    Logger.d("$tag, ${rhs.isError}, ${rhs.isRefresh}")
                    // Errors and refresh emissions always count as changes, so observers see them
                    // even when the list is unchanged; otherwise both friend collections are
                    // converted to lists and compared with isSame.
                    when {
                        rhs.isError -> false
                        rhs.isRefresh -> false
                        else -> BaseModelEntity.isSame(lhs.friends.toList(), rhs.friends.toList())
                    }
                }
        return observable.toLiveData {
            val repo = repository.socialRepository()
            val social = repo.findEntity(uid)
            // The count comes from the social field matching type, e.g. type 1 reads numFollowing;
            // a missing social entity or a type other than 0, 1 or 2 gives 0.
            val numFriends = when (type) {
                0 -> social?.numMutual ?: 0
                1 -> social?.numFollowing ?: 0
                2 -> social?.numFollower ?: 0
                else -> 0
            }
            // Loads every stored friend row of uid and keeps only those of the requested type.
            val friends = repo.friendRepository().queryAll(uid).filter { it.type == type }
            UserFriendWrapper(numFriends = numFriends, category = type, friends = friends)
        }.also { it.observe(owner, observer) }
    }

    fun user() {
        // Invalidating the strategy is how a fresh fetch is requested; when userStrategy() returns
        // null nothing happens. social, timelines, album, cards, level and online follow the same
        // pattern with their own strategies.
        repository.userStrategy()?.invalidate(uid)
    }

    fun social() {
        repository.socialStrategy()?.invalidate(uid)
    }

    fun timelines() {
        repository.timelineStrategy()?.invalidate(uid)
    }

    fun timeline(entity: UserTimelineEntity) {
        // Adds the entity through the timeline repository instead of invalidating a strategy.
        repository.timelineRepository().add(entity)
    }

    fun observerUserSocial(owner: LifecycleOwner, observer: Observer<UserSocialWrapper?>): LiveData<UserSocialWrapper?> {
        if (owner.lifecycle.currentState == DESTROYED) {
            return ObservableLiveData.emptyLiveData()
        }

        val tag = "UserModelRepositoryGlue.social():$uid"
        val observable = repository.social(uid)
                .distinctUntilChanged { lhs: UserSocialWrapper, rhs: UserSocialWrapper ->
                    Logger.d("$tag, ${rhs.isError}")
                    // Errors always pass; otherwise an emission is dropped when its social equals
                    // the previous one.
                    !rhs.isError && lhs.social == rhs.social
                }
        return observable.toLiveData { repository.socialRepository().findEntity(uid)?.run { UserSocialWrapper(social = this) } }.also {
            it.observe(owner, observer)
        }
    }

    fun observerUserTimelines(
            owner: LifecycleOwner,
            observer: Observer<UserTimelineWrapper?>)
            : LiveData<UserTimelineWrapper?> {
        if (owner.lifecycle.currentState == DESTROYED) {
            return ObservableLiveData.emptyLiveData()
        }

        val observable = repository.timelines(uid)
                .distinctUntilChanged(TimelinesComparator)
        // The stored timelines for uid are wrapped with ErrorState.NORMAL; when queryAll gives
        // null the lambda yields null.
        return observable.toLiveData { repository.timelineRepository().queryAll(uid)?.run { UserTimelineWrapper(this, UserTimelineRepository.ErrorState.NORMAL) } }.also { it.observe(owner, observer) }
    }

    fun relations(other: Int) {
        // Keyed by other, not by this instance's uid.
        repository.socialRepository()
                .relationStrategy()?.invalidate(other)
    }

    fun observerUserRelations(other: Int, owner: LifecycleOwner, observer: Observer<UserRelationWrapper?>): LiveData<UserRelationWrapper?> {
        if (owner.lifecycle.currentState == DESTROYED) {
            return ObservableLiveData.emptyLiveData()
        }

        val observable = repository.socialRepository()
                .relation(uid, other)
                .distinctUntilChanged(RelationComparator)
        // Searches only the relations stored for uid for one whose targetId is other; no match
        // gives null.
        return observable.toLiveData {
            repository.socialRepository().relationRepository().queryAll(uid)
                    .find { it.targetId == other }
                    ?.run { UserRelationWrapper(relation = this) }
        }.also {
            it.observe(owner, observer)
        }
    }

    /**
     * The parameter shadows the instance's uid, so the intimacy strategy is invalidated for the
     * argument.
     */
    fun intimacy(uid: Int) {
        repository.socialRepository()
                .intimacyStrategy()?.invalidate(uid)
    }

    fun observerUserIntimacy(other: Int, owner: LifecycleOwner, observer: Observer<UserIntimacyWrapper?>): LiveData<UserIntimacyWrapper?> {
        if (owner.lifecycle.currentState == DESTROYED) {
            return ObservableLiveData.emptyLiveData()
        }

        val observable = repository.socialRepository()
                .intimacy(uid, other)
                .distinctUntilChanged(IntimacyComparator)
        // Same lookup as for relations: the first stored intimacy of uid whose targetId is other,
        // or null.
        return observable.toLiveData {
            repository.socialRepository()
                    .intimacyRepository()
                    .queryAll(uid)
                    .find { it.targetId == other }
                    ?.run { UserIntimacyWrapper(intimacy = this) }
        }.also { it.observe(owner, observer) }
    }

    fun observerUserCavaliers(owner: LifecycleOwner, observer: Observer<UserCavalierWrapper?>): LiveData<UserCavalierWrapper?> {
        if (owner.lifecycle.currentState == DESTROYED) {
            return ObservableLiveData.emptyLiveData()
        }

        val observable = repository.cavaliers(uid)
                .distinctUntilChanged(CavaliersComparator)
        // Wraps the cavaliers stored for uid, or yields null when queryAll returns null.
        return observable.toLiveData { repository.cavalierRepository().queryAll(uid)?.run { UserCavalierWrapper(cavaliers = this) } }.also { it.observe(owner, observer) }
    }


    fun album() {
        repository.albumStrategy()?.invalidate(uid)
    }

    fun observerUserAlbum(owner: LifecycleOwner, observer: Observer<UserAlbumWrapper?>): LiveData<UserAlbumWrapper?> {
        if (owner.lifecycle.currentState == DESTROYED) {
            return ObservableLiveData.emptyLiveData()
        }

        val tag = "UserModelRepositoryGlue.album():$uid"
        val observable = repository.album(uid)
                .distinctUntilChanged { lhs: UserAlbumWrapper, rhs: UserAlbumWrapper ->
                    Logger.d("$tag, ${rhs.isError}")
                    // Errors always pass; otherwise both albums are converted to lists and
                    // compared with isSame.
                    if (!rhs.isError) {
                        BaseModelEntity.isSame(lhs.album.toList(), rhs.album.toList())
                    } else {
                        false
                    }
                }
        return observable.toLiveData { repository.albumRepository().queryAll(uid)?.run { UserAlbumWrapper(album = this) } }
                .also { it.observe(owner, observer) }
    }

    fun cards() {
        repository.cardStrategy()?.invalidate(uid)
    }

    fun observerUserCards(owner: LifecycleOwner, observer: Observer<UserCardWrapper?>): LiveData<UserCardWrapper?> {
        if (owner.lifecycle.currentState == DESTROYED) {
            return ObservableLiveData.emptyLiveData()
        }

        val tag = "UserModelRepositoryGlue.cards():$uid"
        val observable = repository.cards(uid)
                .distinctUntilChanged { lhs: UserCardWrapper, rhs: UserCardWrapper ->
                    Logger.d("$tag, ${rhs.isError}")
                    // Same rule as the album stream, applied to the two card collections.
                    if (!rhs.isError) {
                        BaseModelEntity.isSame(lhs.cards.toList(), rhs.cards.toList())
                    } else {
                        false
                    }
                }
        return observable
                .toLiveData {
                    repository.cardRepository().queryAll(uid)?.run { UserCardWrapper(cards = this) }
                }
                .also { it.observe(owner, observer) }
    }

    @Synchronized
    fun setGift(gift: String) {
        // Updates the config row the query finds, or starts a new entity; uid is taken from
        // repository.uid() rather than this instance's uid, and unique from providerUnique().
        configModel.put(entity = (appConfig ?: AppConfigEntity()).apply {
            this.uid = repository.uid()
            this.gift = gift
            unique = providerUnique()
        })
    }

    fun level() {
        repository.levelStrategy()?.invalidate(uid)
    }

    fun online() {
        repository.onlineStrategy()?.invalidate(uid)
    }

    fun observerUserLevel(owner: LifecycleOwner, observer: Observer<UserLevelWrapper?>): LiveData<UserLevelWrapper?> {
        if (owner.lifecycle.currentState == DESTROYED) {
            return ObservableLiveData.emptyLiveData()
        }

        val tag = "UserModelRepositoryGlue.level():$uid"
        val observable = repository.level(uid)
                .distinctUntilChanged { lhs: UserLevelWrapper, rhs: UserLevelWrapper ->
                    Logger.d("$tag, ${rhs.isError}")
                    // Errors always pass; otherwise an emission whose level equals the previous
                    // one is dropped.
                    if (!rhs.isError) {
                        lhs.level == rhs.level
                    } else {
                        false
                    }
                }
        return observable
                .toLiveData {
                    // Wraps the level stored for uid, or yields null when none is stored.
                    repository.levelRepository().findEntity(uid)?.run {
                        UserLevelWrapper(level = this)
                    }
                }
                .also { it.observe(owner, observer) }
    }

    fun observerUserOnline(
            owner: LifecycleOwner,
            observer: Observer<UserOnlineWrapper?>
    ): LiveData<UserOnlineWrapper?> {
        if (owner.lifecycle.currentState == DESTROYED) {
            return ObservableLiveData.emptyLiveData()
        }

        val tag = "UserModelRepositoryGlue.online():$uid"
        val observable = repository.online(uid)
                .distinctUntilChanged { lhs: UserOnlineWrapper, rhs: UserOnlineWrapper ->
                    Logger.d("$tag, ${rhs.isError}")
                    // Errors always pass; otherwise an emission whose online value equals the
                    // previous one is dropped.
                    if (!rhs.isError) {
                        lhs.online == rhs.online
                    } else {
                        false
                    }
                }
        return observable
                .toLiveData {
                    // Wraps the online entity stored for uid, or yields null when none is stored.
                    repository.onlineRepository().findEntity(uid)?.run {
                        UserOnlineWrapper(online = this)
                    }
                }
                .also { it.observe(owner, observer) }
    }

}
