/*
 * Binds a user id and a lifecycle owner so callers can observe and request friend lists without
 * passing either each time. Both calls go to the glue looked up for that uid.
 */
package com.galleza.lovemeet.repository.user.glue

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.rx.livedata.getFriends
import com.galleza.lovemeet.repository.user.UserFriendWrapper

class UserModelRepositoryGlueWith(uid: Int, private val owner: LifecycleOwner) {

    /**
     * UserModelRepositoryGlue.get(uid) runs on the first friends call, not at construction.
     */
    private val glueDelegate: UserModelRepositoryGlue by lazy {
        UserModelRepositoryGlue.get(uid)
    }

    private val glue get() = glueDelegate


    fun friends(type: Int, observer: Observer<UserFriendWrapper?>) {
        // Observation is tied to the owner given at construction, not to a per-call owner.
        glue.getFriends(type, owner, observer)
    }

    fun friends(type: Int, refresh: Boolean = false) {
        glue.friends(type, refresh)
    }
}
