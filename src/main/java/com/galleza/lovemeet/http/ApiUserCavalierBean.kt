package com.galleza.lovemeet.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/** A user's guardians: how many there are and the ranked list. */
class ApiUserCavalierBean(
    val total: Int = 0,
    val rank: List<CavalierBean>? = null
) : ProguardKeep
