package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A banner: its picture and the app link it opens. */
class BannerContent(
    val id: Int = 0,
    val pic: String = "",
    val jmp_url: String = "",
    @SerializedName("enable_close") val enableClose: Int = 0
) : ProguardKeep
