package com.galleza.lovemeet.http

import com.galleza.lovemeet.bean.TimelineNotifyBean
import com.galleza.lovemeet.bean.TimelinePost
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A page of posts with their authors. */
class ApiPostList(
    val list: List<TimelinePost>? = null,
    @SerializedName("has_more") val hasMore: Int = 0,
    /** The follow feed's cursor for the next page. */
    @SerializedName("next_version_id") val nextVersionId: Long = 0,
    /** How many posts the user has in all (a user's feed list). */
    @SerializedName("all_post_count") val allPostCount: Int = 0
) : ProguardKeep {
    fun hasMore() = hasMore == 1
}

/** A page of notices. */
class ApiPostNoticeList(
    val msgs: List<TimelineNotifyBean>? = null,
    @SerializedName("has_more") val hasMore: Int = 0,
    @SerializedName("next_seq_id") val nextSeqId: Int = 0
) : ProguardKeep {
    fun hasMore() = hasMore == 1
}
