package com.galleza.lovemeet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.user.data.SocialRepository
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.bean.LikedData
import com.galleza.lovemeet.business.push.passthrough.PushModel
import com.galleza.lovemeet.makeLogMsg

class RelationshipViewModel : BaseViewModel() {

    @Suppress("MemberVisibilityCanBePrivate")
    val likedListPush = Observer<PushModel> { if (it != null && UserManager.ins().isLogin) loadFirstLikedList() }

    val likedList = MediatorLiveData<LikedData>()
    val likeUnread = MutableLiveData<Int>()

    // Keeps the mediator active so its sources are observed
    private val likedListObserver: Observer<LikedData> = Observer { }

    fun loadFirstLikedList() {
        SocialRepository.getFirstLikedList().also {
            // Null emissions keep the source attached. The first non-null result detaches it, so
            // each call handles one response.
            likedList.addSource(it) {data ->
                if (data != null) likedList.removeSource(it)
                // A failed response leaves the current list and unread count unchanged.
                if (data?.isSuccess == true ) {
                    Logger.i(makeLogMsg("loadfirstlikelist likeList: ${data.data.likeList} unread: ${data.data.unreadCount}"))
                    likedList.value = data
                    likeUnread.value = data.data.unreadCount
                }
            }
        }
        // Without an active observer the mediator ignores its sources. The observer is removed in
        // onCleared.
        likedList.observeForever(likedListObserver)
    }

    fun loadMoreLikedList(start : Int): LiveData<LikedData> {
        return SocialRepository.getLikedList(start).also {
            likedList.addSource(it) {data ->
                if (data != null) likedList.removeSource(it)
                if (data?.isSuccess == true) {
                    likedList.value?.data?.likeList?.toMutableList()?.also{ list ->
                        list.addAll(data.data.likeList)
                    }
                }
            }
        }
    }

    override fun onCleared() {
        reset()
        likedList.removeObserver(likedListObserver)
        super.onCleared()
    }

    /**
     * Uses setValue, so this must run on the main thread.
     */
    fun reset(){
        likedList.value = null
        likeUnread.value = 0
    }
}
