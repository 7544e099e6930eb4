package com.galleza.lovemeet.repository.user

import android.os.Bundle
import app.core.common.account.user.UserManager
import app.store.box.ObjectboxReducer
import app.store.box.SaveEntityAction
import app.user.objectbox.UidDeleteObjectboxAction
import app.user.objectbox.UidVisitObjectboxAction
import com.galleza.lovemeet.objectbox.impl.ObjectboxNotifier
import com.galleza.lovemeet.objectbox.impl.ObjectboxStrategy
import com.galleza.lovemeet.repository.entity.MyObjectBox
import com.galleza.lovemeet.repository.entity.UserCardEntity
import com.galleza.lovemeet.repository.entity.UserCavalierEntity
import com.galleza.lovemeet.repository.entity.UserLevelEntity
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.entity.UserOnlineEntity
import com.galleza.lovemeet.repository.entity.UserPhotoEntity
import com.galleza.lovemeet.repository.entity.UserSocialEntity
import com.galleza.lovemeet.repository.entity.UserTimelineEntity
import io.objectbox.BoxStore
import lib.base.common.core.utils.AppContext
import rx.Observable
import java.io.File

/**
 * The users the app has seen, and the parent of the repositories of their album, cards,
 * guardians, level, online state, social data and timeline. There is one, on the one user and
 * family store of the app (opened on first use under files/UserObjectBox); its uid is the
 * signed-in user's. Each kind of data is fetched by the strategy set for it (none until login):
 * its observable fetches on subscribe and emits the kind's wrapper on each change of a user's rows.
 */
class UserModelRepository private constructor() : UidObjectboxRepository<UserModelEntity>(UserNotifier()) {

    companion object {
        private val boxStore: BoxStore by lazy {
            val context = AppContext.getContext()
            MyObjectBox.builder()
                .androidContext(context)
                .directory(File(context.filesDir, "UserObjectBox"))
                .build()
        }

        private val instance by lazy { UserModelRepository() }

        fun create(): UserModelRepository = instance
    }

    val objectbox: BoxStore
        get() = boxStore

    fun uid(): Int = UserManager.ins().uid()

    /** Opens the store. */
    fun load() {
        objectbox
    }

    private val reducer by lazy {
        ObjectboxReducer(objectbox.boxFor(UserModelEntity::class.java), UserModelEntity::class.java, notifier)
    }

    override fun get(uid: Int, uniqueId: String): UserModelEntity? =
        reducer.dispatch(UidVisitObjectboxAction(uid, uniqueId)).queryByUnique(uid.toString()).firstOrNull()

    override fun remove(uid: Int, uniqueId: String) {
        reducer.dispatch(UidDeleteObjectboxAction(uid, uniqueId))
    }

    /** Saves the user over its stored row (one per uid) and tells the observers. */
    fun save(user: UserModelEntity) {
        reducer.dispatch(SaveEntityAction(user))
    }

    /** Marks the stored user with the failed refresh and tells the observers; nothing without one. */
    override fun error(uid: Int, state: Int, error: String) {
        super.error(uid, state, error)
        get(uid)?.apply {
            _state = state
            _error = error
            notifier.emit(this)
        }
    }

    private val social by lazy { UserSocialRepository(this) }
    private val album by lazy { UserAlbumRepository(this) }
    private val card by lazy { UserCardRepository(this) }
    private val cavalier by lazy { UserCavalierRepository(this) }
    private val levels by lazy { UserLevelRepository(this) }
    private val onlines by lazy { UserOnlineRepository(this) }
    private val timeline by lazy { UserTimelineRepository(this) }

    fun socialRepository() = social
    fun albumRepository() = album
    fun cardRepository() = card
    fun cavalierRepository() = cavalier
    fun levelRepository() = levels
    fun onlineRepository() = onlines
    fun timelineRepository() = timeline

    private var modelStrategy: ObjectboxStrategy<UserModelEntity>? = null
    private var albumStrategy: ObjectboxStrategy<UserPhotoEntity>? = null
    private var cardStrategy: ObjectboxStrategy<UserCardEntity>? = null
    private var cavalierStrategy: ObjectboxStrategy<UserCavalierEntity>? = null
    private var levelStrategy: ObjectboxStrategy<UserLevelEntity>? = null
    private var onlineStrategy: ObjectboxStrategy<UserOnlineEntity>? = null
    private var socialStrategy: ObjectboxStrategy<UserSocialEntity>? = null
    private var timelineStrategy: ObjectboxStrategy<UserTimelineEntity>? = null

    fun setModelStrategy(strategy: ObjectboxStrategy<UserModelEntity>) { modelStrategy = strategy }
    fun setAlbumStrategy(strategy: ObjectboxStrategy<UserPhotoEntity>) { albumStrategy = strategy }
    fun setCardStrategy(strategy: ObjectboxStrategy<UserCardEntity>) { cardStrategy = strategy }
    fun setCavalierStrategy(strategy: ObjectboxStrategy<UserCavalierEntity>) { cavalierStrategy = strategy }
    fun setLevelStrategy(strategy: ObjectboxStrategy<UserLevelEntity>) { levelStrategy = strategy }
    fun setOnlineStrategy(strategy: ObjectboxStrategy<UserOnlineEntity>) { onlineStrategy = strategy }
    fun setSocialStrategy(strategy: ObjectboxStrategy<UserSocialEntity>) { socialStrategy = strategy }
    fun setTimelineStrategy(strategy: ObjectboxStrategy<UserTimelineEntity>) { timelineStrategy = strategy }

    fun userStrategy() = modelStrategy
    fun albumStrategy() = albumStrategy
    fun cardStrategy() = cardStrategy
    fun levelStrategy() = levelStrategy
    fun onlineStrategy() = onlineStrategy
    fun socialStrategy() = socialStrategy
    fun timelineStrategy() = timelineStrategy

    fun user(uid: Int): Observable<UserModelWrapper> =
        modelStrategy.watch(uid) { UserModelWrapper(it._state, it._error, it) }

    fun album(uid: Int): Observable<UserAlbumWrapper> =
        albumStrategy.watch(uid) { UserAlbumWrapper(it._state, it._error, album.all(uid)) }

    fun cards(uid: Int): Observable<UserCardWrapper> =
        cardStrategy.watch(uid) { UserCardWrapper(it._state, it._error, card.all(uid)) }

    fun cavaliers(uid: Int): Observable<UserCavalierWrapper> =
        cavalierStrategy.watch(uid) { UserCavalierWrapper(it._state, it._error, cavalier.all(uid)) }

    fun level(uid: Int): Observable<UserLevelWrapper> =
        levelStrategy.watch(uid) { UserLevelWrapper(it._state, it._error, it) }

    fun online(uid: Int): Observable<UserOnlineWrapper> =
        onlineStrategy.watch(uid) { UserOnlineWrapper(it._state, it._error, it) }

    fun social(uid: Int): Observable<UserSocialWrapper> =
        socialStrategy.watch(uid) { UserSocialWrapper(it._state, it._error, it) }

    fun timelines(uid: Int): Observable<UserTimelineWrapper> =
        timelineStrategy.watch(uid) { UserTimelineWrapper(timeline.all(uid), timeline.errorState, it._state, it._error) }
}

/**
 * The strategy's stream of a user's changed rows, each turned into a wrapper; nothing when no
 * strategy is set.
 */
internal fun <T : app.store.box.ObjectBoxEntityImpl, W> ObjectboxStrategy<T>?.watch(
    uid: Int, args: Bundle = Bundle.EMPTY, wrap: (T) -> W
): Observable<W> = this?.observer(uid, args)?.map(wrap) ?: Observable.empty()

class UserNotifier : ObjectboxNotifier<UserModelEntity>()
