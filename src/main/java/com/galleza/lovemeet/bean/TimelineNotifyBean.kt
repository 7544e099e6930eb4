package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/** A notice on one of the viewer's posts: [userInfo] liked it (type 1) or commented on it (type 2). */
class TimelineNotifyBean(
    val type: Int = 0,
    @SerializedName("create_time") val createTime: Long = 0,
    @SerializedName("user_info") val userInfo: UserModel? = null,
    @SerializedName("post_detail") val postDetail: TimelinePost? = null
) : ProguardKeep {
    val isLike get() = type == 1
    val isComment get() = type == 2
}
