package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/** One love of the signed-in user's card: who, which card, and whether it is loved back ([isLove] 1). */
class CardLikeBean(
    val user: UserModel? = null,
    @SerializedName("card_id") val cardId: Int = 0,
    @SerializedName("is_love") val isLove: Int = 0
) : ProguardKeep
