/*
 * Holds the Gson-mapped payload of a gift sent in group chat and turns it into a GiftBean for
 * display. toGiftBean first looks the gift up by giftId in GiftResourceManager and, on a hit,
 * keeps that entry's fields, overriding only the count and resource id. With no entry, it builds
 * the bean from this payload's own name, gold, type and intimacy fields.
 */
package com.galleza.lovemeet.bean

import com.galleza.lovemeet.GiftResourceManager
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class GroupChatGiftContent(
        @SerializedName("gift_id")
        val giftId: Int = -1,
        @SerializedName("gift_name")
        val giftName: String = "",
        @SerializedName("sub_res")
        val subRes: GroupChatGiftSubRes = GroupChatGiftSubRes(1),
        @SerializedName("res_id")
        var resId: Int = -1,
        @SerializedName("gold")
        var gold: Int = -1,
        @SerializedName("seq")
        val seq: Int = -1,
        @SerializedName("gift_type")
        val type: Int = -1,
        @SerializedName("combo_code")
        val comboCode: String = "",
        @SerializedName("intimacy_value")
        val intimacyValue: Float = -1f
) : ProguardKeep {
    /**
     * Gift count is read from the sub-resource's bundle field rather than from a top-level field.
     */
    val giftNum: Int get() = subRes.bundle

    fun toGiftBean(): GiftBean {
        val bean = GiftResourceManager.instance.getGiftBean(giftId)?.safeCopy()
        return bean?.apply {
            num = giftNum
            giftResId = resId
        } ?: GiftBean(
                id = giftId,
                name = giftName,
                giftId = resId,
                num = giftNum,
                gold = gold,
                intimacyValue = intimacyValue,
                type = type
        )
    }
}
