package com.galleza.lovemeet.bean

import com.galleza.lovemeet.util.HighlightBean
import com.galleza.lovemeet.GiftResourceManager
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class IMTextContent(
    val content: String = "",
    @SerializedName("highlight_content")
    val highlightContent: String = "",
    val highlights: List<HighlightBean> = emptyList(),
    val leading: List<Any> = emptyList()
) : ProguardKeep

/** An image: localUrl is the file on this device, url the uploaded one. */
class IMImageContent(
    val localUrl: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val url: String = ""
) : ProguardKeep

/** A voice message: localUrl is the recorded file, url the uploaded one; duration in seconds. */
class IMVoiceContent(
    val localUrl: String = "",
    val duration: Int = 0,
    val url: String = ""
) : ProguardKeep

/** A gift message; a combo's ticks share [comboCode], [seq] counting them. */
class IMGiftContent(
    @SerializedName("gift_id")
    var giftId: Int = 0,
    @SerializedName("gift_name")
    var giftName: String = "",
    @SerializedName("res_id")
    val resId: Int = 0,
    val gold: Int = 0,
    @SerializedName("gift_num")
    val giftNum: Int = 0,
    var type: Int = 0,
    @SerializedName("combo_code")
    var comboCode: String = "",
    var seq: Int = 0
) : ProguardKeep {
    /** The gift as the gift player takes it: the known gift with this message's count and resource. */
    fun toGiftBean(): GiftBean = GiftResourceManager.instance.getGiftBean(giftId)?.safeCopy()?.apply {
        num = giftNum
        giftResId = resId
    } ?: GiftBean(id = giftId, name = giftName, giftId = resId, num = giftNum, gold = gold, type = type)
}

class IMExtraCommentHighlight(val content: String = "", val highlights: List<HighlightBean> = emptyList()) : ProguardKeep

class IMExtraComment(
    val texts: List<String> = emptyList(),
    val highlights: List<IMExtraCommentHighlight> = emptyList()
) : ProguardKeep
