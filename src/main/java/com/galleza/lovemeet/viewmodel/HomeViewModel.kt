package com.galleza.lovemeet.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.base.BaseViewModel

/** What the home tabs share through their activity: new fans, unread post notices, new posts of followed users. */
class HomeViewModel : BaseViewModel() {
    val friendUnread = MutableLiveData<Int>()

    /** Set to true whenever postUnreadNum or postFollow changes. */
    val postUnreadChange = MutableLiveData<Boolean>()
    var postUnreadNum = 0
    var postFollow = false

    fun clearPostNum() {
        postUnreadNum = 0
        postUnreadChange.value = true
    }

    fun clearPostFollow() {
        postFollow = false
        postUnreadChange.value = true
    }
}
