package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A page of the likes given to the user's voice cards. */
class LikedList(
    @SerializedName("like_list") val likeList: List<CardLikeBean> = emptyList(),
    @SerializedName("unread_count") val unreadCount: Int = 0
) : ProguardKeep
