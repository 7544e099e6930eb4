package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName

/** One of a user's voice cards: in the signed-in user's card list and on the profile page. */
data class VoiceCardBean(
    @SerializedName("card_id") val cardId: Int = 0,
    @SerializedName("tab_id") val tabId: Int = 0,
    val uid: Int = 0,
    @SerializedName("voice_url") val voiceUrl: String = "",
    @SerializedName("background_url") val backgroundUrl: String = "",
    @SerializedName("cover_url") val coverUrl: String = "",
    val text: String = "",
    @SerializedName("background_type") val backgroundType: Int = 0,
    @SerializedName("is_like") val isLike: Int = 0,
    val status: Int = 0,
    val position: Int = 0,
    @SerializedName("drama_id") val dramaId: Int = 0,
    @SerializedName("background_id") val backgroundId: Int = 0,
    @SerializedName("tag_title") val tagTitle: String = "",
    @SerializedName("tag_start_color") val tagStartColor: String = "",
    @SerializedName("tag_end_color") val tagEndColor: String = "",
    @SerializedName("is_recommend") val isRecommend: Int = 0
) {
    val id: Int get() = cardId

    companion object {
        /** The placeholder that stands for no card (the profile's add tile). */
        fun empty() = VoiceCardBean()
    }
}
