package com.galleza.lovemeet.repository.user.strategy

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

class UserCardData(val cards: List<UserCard> = emptyList()) : ProguardKeep

/** One voice card of a user as the server sends it. */
class UserCard(
    @SerializedName("card_id") val cardId: Int = 0,
    @SerializedName("tab_id") val tabId: Int = 0,
    val uid: Int = 0,
    val position: Int = 0,
    val status: Int = 0,
    @SerializedName("is_like") val isLike: Int = 0,
    @SerializedName("voice_url") val voiceUrl: String = "",
    val duration: Float = 0f,
    @SerializedName("drama_id") val dramaId: Int = 0,
    @SerializedName("cover_url") val coverUrl: String = "",
    @SerializedName("caption_text") val captionText: String = "",
    @SerializedName("background_id") val backgroundId: Int = 0,
    @SerializedName("background_type") val backgroundType: Int = 0,
    @SerializedName("background_url") val backgroundUrl: String = "",
    @SerializedName("tag_title") val tagTitle: String? = null,
    @SerializedName("tag_start_color") val tagStartColor: String? = null,
    @SerializedName("tag_end_color") val tagEndColor: String? = null,
    @SerializedName("is_recommend") val isRecommend: Int = 0,
    val cv: String = ""
) : ProguardKeep

/** A page of friends and how many there are in all. */
class FriendResponse(
    val users: List<FriendItem>? = null,
    val total: Int = 0
) : BaseModel()

class Friend(
    val id: Int = 0,
    val nick: String = "",
    val portrait: String = "",
    val gender: Int = 0,
    val birth: String = "",
    val description: String = ""
) : ProguardKeep

/** Online is 1 when the user is; msg tells when they last were otherwise. */
class OnlineStatus(
    val online: Int = 0,
    val msg: String = ""
) : ProguardKeep
