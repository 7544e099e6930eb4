package com.galleza.lovemeet.common.rx.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue

/**
 * Hands [observer] the user of [glue] once, stored or fetched, while [lifecycle] lives; it stops
 * observing after the first user.
 */
fun getUserOnce(glue: UserModelRepositoryGlue, lifecycle: LifecycleOwner, observer: Observer<UserModelWrapper>): LiveData<UserModelWrapper?> {
    var source: LiveData<UserModelWrapper?>? = null
    val once = object : Observer<UserModelWrapper?> {
        override fun onChanged(value: UserModelWrapper?) {
            if (value == null) return
            source?.removeObserver(this)
            observer.onChanged(value)
        }
    }
    val data = glue.observeUser(lifecycle, once)
    source = data
    glue.user()
    return data
}
