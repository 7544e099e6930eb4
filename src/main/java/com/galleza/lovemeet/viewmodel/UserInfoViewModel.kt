package com.galleza.lovemeet.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.rx.livedata.getTimeline
import app.api.v1.GiftService
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.entity.UserTimelineEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.reqViewModel
import rx.android.schedulers.AndroidSchedulers

/**
 * The profile shown by the user info screen: whose it is, the destination it was opened on
 * ([getActionId], 1 = the signed-in user's own editor) and the stored user as it changes.
 */
class UserInfoViewModel(val userId: Int, private val actionId: Int) : BaseViewModel() {

    /** The stored user at once when there is one, then each fetched or saved change. */
    val userInfo = MutableLiveData<UserModelEntity>()

    init {
        val repository = UserModelRepositoryGlue.get(userId).repository
        watch(repository.user(userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (!it.isError) userInfo.value = it.user }, {}))
        repository.findEntity(userId)?.let { userInfo.value = it }
    }

    /** The user's stored data and the requests that refresh it. */
    val glue: UserModelRepositoryGlue get() = UserModelRepositoryGlue.get(userId)

    /** The signed-in user's stored data, whose relations to this user the posts' rows show. */
    val me: UserModelRepositoryGlue get() = UserModelRepositoryGlue.forCurrentUser()

    /** The user's posts as stored, synced from the server once asked for. */
    val timeline: LiveData<List<UserTimelineEntity>> by lazy {
        MutableLiveData<List<UserTimelineEntity>>().also { data ->
            watch(glue.repository.timelines(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data.value = it.timelines }, {}))
        }
    }

    /** One of the user's stored posts as it changes. */
    fun timeline(owner: LifecycleOwner, postId: String, observer: Observer<UserTimelineEntity?>): LiveData<UserTimelineEntity?> =
        glue.getTimeline(owner, postId, observer)

    /** Another user's profile rather than the signed-in user's own. */
    val isWatchOther: Boolean get() = userId != UserManager.ins().uid

    fun getActionId(): Int = actionId

    /** The gifts the user has received, each with how many ([GiftBean.num]). */
    val giftInfo = MutableLiveData<List<GiftBean>>()

    /** Asks for the user's gift wall again. */
    fun reqGiftInfo() {
        reqViewModel(GiftService::class.java, { it.apiGiftUserStatistic(userId) }, { giftInfo.value = it.data?.gifts.orEmpty() })
    }

    /** Asks for the gifts the user has received in messages (a tease among them) again. */
    fun reqMessageGiftInfo() {
        reqViewModel(GiftService::class.java, { it.apiUserMessageGiftStatistics(userId) }, { giftInfo.value = it.data?.gifts.orEmpty() })
    }
}

/** [UserInfoViewModel.isWatchOther], as the profile's completeness check asks it. */
fun UserInfoViewModel.isWatchOther(): Boolean = isWatchOther
