package com.galleza.lovemeet

import androidx.lifecycle.MutableLiveData

/** What [MedalManager] holds for one user: the medal, when it last changed, and whether it was first read from the stored copy. */
class MedalManagerBean(
    val medalInfo: MutableLiveData<UserMedalBean>,
    var lastUpdateTime: Long,
    val readFromLocal: Boolean
)
