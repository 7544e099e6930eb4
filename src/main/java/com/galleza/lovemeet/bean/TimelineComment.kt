package com.galleza.lovemeet.bean

import com.galleza.lovemeet.http.ApiPostCommentBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** Who wrote a comment. */
class TimelineCommentUser(
    val uid: Int = 0,
    val nick: String = "",
    val portrait: String = ""
) : ProguardKeep

/**
 * A comment on a post: [id] orders the comments (the paging cursor), [commentId] names it,
 * [content] is its text and the user it replies to.
 */
class TimelineComment(
    val id: Int = 0,
    @SerializedName("comment_id") val commentId: String = "",
    @SerializedName("post_id") val postId: String = "",
    @SerializedName("post_uid") val postUid: Int = 0,
    @SerializedName("parent_comment_id") val parentCommentId: String = "",
    @SerializedName("comment_user") val commentUser: TimelineCommentUser = TimelineCommentUser(),
    val content: ApiPostCommentBean? = null,
    @SerializedName("create_time") val createTime: Long = 0
) : ProguardKeep
