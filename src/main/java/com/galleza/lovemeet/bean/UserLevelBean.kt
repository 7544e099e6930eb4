package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A user's tycoon or charm level: where the value stands in the level and what the level shows. */
class UserLevelBean(
    @SerializedName("current_value")
    val currentValue: Int = 0,
    val level: Int = 0,
    @SerializedName("next_diff")
    val nextDiff: Int = 0,
    @SerializedName("current_level_max")
    val currentLevelMax: Int = 0,
    val total: Int = 0,
    @SerializedName("level_title")
    val levelTitle: String = "",
    val image: String = ""
) : ProguardKeep
