/*
 * Gson-mapped body of an IM message, with one sub-object for each content kind plus tips,
 * highlights, links and a tip image, each given an empty default. isEmpty picks the sub-object
 * matching a message type value and checks whether it carries usable content.
 */
package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

open class IMMessageContent(
        val text_content: IMTextContent = IMTextContent(),
        var image_content: IMImageContent = IMImageContent(),
        var audio_content: IMVoiceContent = IMVoiceContent(),
        @SerializedName("gift_content")
        val giftContent: IMGiftContent = IMGiftContent(),
        @SerializedName("extra_comment")
        var extraComment: IMExtraComment = IMExtraComment(),
        @SerializedName("finan_attr")
        var financial_content: IMFinancialContent = IMFinancialContent(),
        var tips: String = "",
        var highlight: Array<String> = arrayOf(),
        var links: Array<String> = arrayOf(),
        @SerializedName("tips_img")
        val tipsImg: String = ""
) : ProguardKeep {
    /**
     * Type values not listed fall through to true, so they are treated as empty.
     */
    fun isEmpty(type: Int) = when (type) {
        MessageType.TEXT.value ->
            text_content.content.isBlank()
        MessageType.IMAGE.value -> image_content.url.isBlank()
        // Voice is empty only if both remote and local URLs are blank, so a clip with only a local
        // path is not empty.
        MessageType.VOICE.value -> audio_content.url.isBlank() && audio_content.localUrl.isBlank()
        // A gift counts as present if it has either a name or a positive id.
        MessageType.GIFT.value -> giftContent.giftName.isBlank() && giftContent.giftId <= 0
        else -> true
    }
}
