package com.galleza.lovemeet.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** The sign-in state of the week: days signed, whether today is signed and to pop, the rewards. */
class ApiCommonSignStatusBean(
    var count: Int = 0,
    @SerializedName("today_sign") var todaySign: Int = 0,
    @SerializedName("need_pop") var needPop: Int = 0,
    var ts: Long = 0,
    val setting: List<SignStatus> = emptyList()
) : ProguardKeep {
    fun todaySign() = todaySign == 1

    fun needPop() = needPop == 1
}

/** One day's reward. */
class SignStatus(val title: String = "", val count: Int = 0, val img: String = "") : ProguardKeep
