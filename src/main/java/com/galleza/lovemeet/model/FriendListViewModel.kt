/*
 * Exposes the current user's friends of one type as LiveData. The glue is bound to the current uid
 * and the lifecycle owner. refresh and loadMore both ask the glue for that type again, and refresh
 * also passes true.
 */
package com.galleza.lovemeet.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.repository.user.UserFriendWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlueWith

class FriendListViewModel(lifeOwner: LifecycleOwner, type: Int) : BaseViewModel() {

    private val glue =
        UserModelRepositoryGlueWith(UserManager.ins().uid, lifeOwner)
    val refresh: () -> Unit = { glue.friends(type, true) }
    // The second argument keeps its default value
    val loadMore: () -> Unit = { glue.friends(type) }

    /**
     * The observer is registered once, while result is built. Every value the glue delivers to it,
     * null included, is written into result.
     */
    val result = MutableLiveData<UserFriendWrapper>().apply {
        glue.friends(type, object : Observer<UserFriendWrapper?> {
            override fun onChanged(t: UserFriendWrapper?) {
                this@apply.value = t
            }
        })
    }
}
