package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** The answer to a love of a voice card: how the lover stands to the author. */
class LikeRequestResult(
    @SerializedName("relation") val mUserRelation: Int = 0,
    val message: String = ""
) : ProguardKeep {
    enum class Relation { NORMAL, BLACK }
}
