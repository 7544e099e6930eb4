/*
 * Extension functions on UserModelRepositoryGlue that give callers lifecycle-bound LiveData for
 * user data. Most of them forward to the glue's observer methods under shorter names. getUserOnce
 * delivers one user, either from the local copy or from the first non-null update, and then stops
 * listening. getTimeline narrows the timeline stream to a single post chosen by its id.
 */
package app.rx.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galleza.lovemeet.repository.entity.UserTimelineEntity
import com.galleza.lovemeet.repository.user.UserAlbumWrapper
import com.galleza.lovemeet.repository.user.UserCardWrapper
import com.galleza.lovemeet.repository.user.UserCavalierWrapper
import com.galleza.lovemeet.repository.user.UserFriendWrapper
import com.galleza.lovemeet.repository.user.UserIntimacyWrapper
import com.galleza.lovemeet.repository.user.UserLevelWrapper
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.UserOnlineWrapper
import com.galleza.lovemeet.repository.user.UserRelationWrapper
import com.galleza.lovemeet.repository.user.UserSocialWrapper
import com.galleza.lovemeet.repository.user.UserTimelineWrapper
import com.galleza.lovemeet.repository.user.glue.ObservableLiveData
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue

/**
 * Forwards to observerUserAlbum with the same owner and observer and returns the LiveData it gives
 * back.
 */
fun UserModelRepositoryGlue.getAlbum(
    owner: LifecycleOwner,
    observer: Observer<UserAlbumWrapper?>
): LiveData<UserAlbumWrapper?> {
    return this.observerUserAlbum(owner, observer)
}

fun UserModelRepositoryGlue.getCards(
    owner: LifecycleOwner,
    observer: Observer<UserCardWrapper?>
): LiveData<UserCardWrapper?> {
    return this.observerUserCards(owner, observer)
}

fun UserModelRepositoryGlue.getRelations(
    type: Int,
    owner: LifecycleOwner,
    observer: Observer<UserRelationWrapper?>
): LiveData<UserRelationWrapper?> {
    return this.observerUserRelations(type, owner, observer)
}

fun UserModelRepositoryGlue.getLevel(
    owner: LifecycleOwner,
    observer: Observer<UserLevelWrapper?>
): LiveData<UserLevelWrapper?> {
    return this.observerUserLevel(owner, observer)
}

fun UserModelRepositoryGlue.getOnline(
    owner: LifecycleOwner,
    observer: Observer<UserOnlineWrapper?>
): LiveData<UserOnlineWrapper?> {
    return this.observerUserOnline(owner, observer)
}

fun UserModelRepositoryGlue.getSocial(
    owner: LifecycleOwner,
    observer: Observer<UserSocialWrapper?>
): LiveData<UserSocialWrapper?> {
    return this.observerUserSocial(owner, observer)
}

fun UserModelRepositoryGlue.getTimelines(
    owner: LifecycleOwner,
    observer: Observer<UserTimelineWrapper?>
): LiveData<UserTimelineWrapper?> {
    return this.observerUserTimelines(owner, observer)
}

fun UserModelRepositoryGlue.getUser(
    owner: LifecycleOwner,
    observer: Observer<UserModelWrapper?>
): LiveData<UserModelWrapper?> {
    return this.observeUser(owner, observer)
}

/**
 * Calls the observer once with a user, taken from local data when it is present and from the first
 * non-null update otherwise.
 */
fun UserModelRepositoryGlue.getUserOnce(
    owner: LifecycleOwner,
    observer: Observer<UserModelWrapper?>
): LiveData<UserModelWrapper?> {
    // The no-argument getUser returns the local user or null; only null takes the
    // subscribe-and-release path below.
    val value = this.getUser() ?: return run {
        // Both are declared before the observer object so that it can refer to itself and to the
        // LiveData, which is assigned only after getUser returns.
        var liveData: LiveData<UserModelWrapper?>? = null
        var observerRef: Observer<UserModelWrapper?>? = null
        observerRef = object : Observer<UserModelWrapper?> {
            override fun onChanged(t: UserModelWrapper?) {
                // Null updates are ignored, so the caller never receives a null wrapper along this
                // path.
                if (t != null) {
                    // 被观察者通知并可以直接释放
                    observer.onChanged(t)
                    // An ObservableLiveData is released through dispose(); any other LiveData only
                    // has this observer removed.
                    when (liveData) {
                        is ObservableLiveData<*> -> (liveData as ObservableLiveData<UserModelWrapper?>).dispose()
                        else -> observerRef?.let { liveData?.removeObserver(it) }
                    }
                }
            }
        }
        liveData = this.getUser(
            owner,
            observerRef
        )
        return@run liveData
    }
    // The user is wrapped in a new MutableLiveData, and the observer is called directly rather
    // than registered, so owner plays no part here.
    MutableLiveData<UserModelWrapper?>().apply {
        this.value = UserModelWrapper(user = value)
    }.also {
        // 本地已有用户数据，直接回调
        observer.onChanged(it.value)
        // This return exits getUserOnce itself, not just the also block.
        return it
    }
}

fun UserModelRepositoryGlue.getFriends(
    type: Int,
    owner: LifecycleOwner,
    observer: Observer<UserFriendWrapper?>
): LiveData<UserFriendWrapper?> {
    return this.observerUserFriends(type, owner, observer)
}

fun UserModelRepositoryGlue.getIntimacy(
    other: Int,
    owner: LifecycleOwner,
    observer: Observer<UserIntimacyWrapper?>
): LiveData<UserIntimacyWrapper?> {
    return this.observerUserIntimacy(other, owner, observer)
}

fun UserModelRepositoryGlue.getCavaliers(
    owner: LifecycleOwner,
    observer: Observer<UserCavalierWrapper?>
): LiveData<UserCavalierWrapper?> {
    return this.observerUserCavaliers(owner, observer)
}

fun UserModelRepositoryGlue.getTimeline(
    owner: LifecycleOwner,
    postId: String,
    observer: Observer<UserTimelineEntity?>
): LiveData<UserTimelineEntity?> {
    // A separate LiveData is created for the single post, fed by the timeline observer below.
    val data = MutableLiveData<UserTimelineEntity?>()
    this.getTimelines(owner, object : Observer<UserTimelineWrapper?> {
        override fun onChanged(wrapper: UserTimelineWrapper?) {
            if (wrapper != null) {
                // find returns null when no timeline in the wrapper has this postId.
                val value = wrapper.timelines.find { it.postId == postId }
                when {
                    // A post is sent when the match differs from the current value, or when the
                    // wrapper flags an error even if the match is unchanged. A missing post
                    // therefore posts null once a value has been set.
                    data.value != value || wrapper.isError -> data.postValue(value)
                }
            }
        }
    })
    // The caller's observer is bound to owner on the filtered LiveData, not on the timeline
    // stream.
    data.observe(owner, observer)
    return data
}
