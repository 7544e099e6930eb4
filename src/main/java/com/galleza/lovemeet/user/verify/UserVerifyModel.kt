package com.galleza.lovemeet.user.verify

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The verification screen's state, shared by the activity and its stage fragments: the stage shown
 * (1 the introduction, 2 the photos, 3 under review, or a [UserVerifyStage]), the portrait and the
 * verification photo (each a URL or a local path).
 */
class UserVerifyModel : ViewModel() {
    val stage = MutableLiveData<Int>()
    val portrait = MutableLiveData<String?>()
    val verify = MutableLiveData<String?>()
}
