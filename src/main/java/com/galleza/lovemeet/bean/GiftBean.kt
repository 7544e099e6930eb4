/*
 * Holds one gift of the gift wall as Gson reads it, plus the fields of one sending, which the
 * sender fills in.
 */
package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * A gift of the gift wall. [giftResId] names its animation resource; [num], [buzId], [liveId],
 * [seq] and [comboCode] describe one sending of it.
 */
class GiftBean(
    val id: Int = 0,
    val name: String = "",
    val image: String = "",
    val gold: Int = 0,
    val type: Int = GiftType.NORMAL.value,
    @SerializedName("intimacy_value")
    val intimacyValue: Float = 0f,
    @SerializedName("max_num")
    val maxNum: Int? = null,
    @SerializedName("icon_ids")
    val giftBadgeId: List<Int> = listOf(0),
    @SerializedName("is_tease")
    val isTeaseGift: Boolean = false,
    giftId: Int = 0,
    var num: Int = 1
) : ProguardKeep {
    @SerializedName("res_id")
    var giftResId: Int = giftId
    var buzId: Int = 0
    var liveId: String = ""
    var seq: Int = 0
    var comboCode: Long = 0

    /**
     * Gives a new GiftBean whose num and giftResId can change without touching this one; buzId and
     * liveId carry over, while seq and comboCode start at 0.
     */
    fun safeCopy(): GiftBean = GiftBean(id, name, image, gold, type, intimacyValue, maxNum, giftBadgeId, isTeaseGift, giftResId, num)
        .also {
            it.buzId = buzId
            it.liveId = liveId
        }

    override fun toString(): String = "GiftBean(id=$id, name=$name, resId=$giftResId, num=$num, type=$type)"
}
