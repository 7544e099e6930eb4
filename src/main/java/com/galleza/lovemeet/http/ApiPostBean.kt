package com.galleza.lovemeet.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** One post, named by its id and its author. */
data class ApiPostBean(
    @SerializedName("post_id") val postId: String,
    @SerializedName("post_uid") val postUid: Int
) : ProguardKeep

/** A page of [uid]'s posts: [count] posts created before [createTime] (0 = from the newest). */
data class ApiPostFeedListBean(
    val uid: Int,
    @SerializedName("create_time") val createTime: Long,
    val count: Int
) : ProguardKeep

/** A new post: its text and its uploaded media, of [type] (MediaType's ordinal). */
data class ApiPostCreateBean(
    val content: String,
    val medias: List<ApiPostCreateMediasBean>,
    val type: Int
) : ProguardKeep

data class ApiPostCreateMediasBean(val url: String) : ProguardKeep
