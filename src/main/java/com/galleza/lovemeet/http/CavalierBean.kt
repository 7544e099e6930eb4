package com.galleza.lovemeet.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/** One guardian: the user and what they gave (value as shown, point as counted). */
class CavalierBean(
    val user: CavalierUser = CavalierUser(),
    val value: String = "",
    val point: Int = 0
) : ProguardKeep

class CavalierUser(
    val id: Int = 0,
    val nick: String = "",
    val portrait: String = "",
    val gender: Int = 0,
    val birth: String = "",
    val description: String = ""
) : ProguardKeep
