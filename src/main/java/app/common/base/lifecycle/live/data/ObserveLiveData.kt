package app.common.base.lifecycle.live.data

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue

/** Hands [observer] each user of [glue] while [owner] lives, after asking for it once. */
fun observeLiveData(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserModelWrapper>): LiveData<UserModelWrapper?> {
    val data = glue.observeUser(owner) { it?.let(observer::onChanged) }
    glue.user()
    return data
}
