package com.galleza.lovemeet

import com.quavatro.ingkee.base.utils.ProguardKeep

/** A user's medal: [hasCard] while the user holds a medal card to show at the avatar. */
data class UserMedalBean(val userId: Int = 0, val hasCard: Boolean = false) : ProguardKeep
