package com.galleza.lovemeet.http

import com.galleza.lovemeet.bean.GiftBean
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** The user's gift wall: its gifts, and the most gold one sending may cost. */
class ApiResourceUserGiftsBean(
    val gifts: List<GiftBean> = emptyList(),
    @SerializedName("max_gold")
    val maxGold: Int = -1
) : BaseModel(), ProguardKeep {
    val dmError get() = dm_error
}
