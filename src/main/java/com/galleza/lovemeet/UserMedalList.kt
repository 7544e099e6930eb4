package com.galleza.lovemeet

import com.quavatro.ingkee.base.utils.ProguardKeep

/** The medals of several users, as one answer gives them. */
class UserMedalList(val list: List<UserMedalBean>? = null) : ProguardKeep
