package com.galleza.lovemeet.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/** The users to block or unblock. */
class ApiUserBlackParam(val id: List<Int>) : ProguardKeep

/** The users whose block state is asked. */
class ApiUserBlackStatParam(val id: List<Int>) : ProguardKeep

/** One blocked user. */
class UserBlackListBean(
    val id: Int = 0,
    val nick: String = "",
    val portrait: String = "",
    val gender: Int = 0
) : ProguardKeep

/** A page of the signed-in user's block list. */
class UserBlackListWrapperBean(val user: List<UserBlackListBean>? = null) : ProguardKeep

/** Whether the signed-in user blocked [id]: a [BlackStat] value. */
class UserBlackBean(val id: Int = 0, val stat: Int = 0) : ProguardKeep

class UserBlackWrapperBean(val user: List<UserBlackBean>? = null) : ProguardKeep

enum class BlackStat(val value: Int) {
    NORMAL(0),
    BLACKLIST(1)
}

/** A report of [id] for [reason]. */
class ApiCommonReportParam(val id: Int, val reason: String) : ProguardKeep

/** The texts of a profile's share: "{nick}" in the title and "{uid}" in the url stand for the user. */
class UserShareBean(val title: String, val content: String, val url: String) : ProguardKeep
