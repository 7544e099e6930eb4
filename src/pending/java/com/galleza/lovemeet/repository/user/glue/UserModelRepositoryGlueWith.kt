package com.galleza.lovemeet.repository.user.glue

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.common.base.data.glue.ext.getFriends
import com.galleza.lovemeet.repository.user.UserFriendWrapper

class UserModelRepositoryGlueWith(uid: Int, private val owner: LifecycleOwner) {

    /**
     * UserModelRepositoryGlue.of(uid) runs on the first friends call, not at construction.
     */
    private val glueDelegate: UserModelRepositoryGlue by lazy {
        UserModelRepositoryGlue.of(uid)
    }

    private val glue get() = glueDelegate


    /**
     * The observer is bound to the owner passed to the constructor.
     */
    fun friends(type: Int, observer: Observer<UserFriendWrapper?>) {
        getFriends(glue, type, owner, observer)
    }

    fun friends(type: Int, refresh: Boolean = false) {
        glue.loadFriends(type, refresh)
    }
}
