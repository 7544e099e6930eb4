package com.galleza.lovemeet.http

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.bean.TimelineComment
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** The user a comment replies to; empty for a comment on the post itself. */
data class ApiPostCommentReplyBean(
    @SerializedName("reply_uid") val replyUid: Int,
    @SerializedName("reply_name") val replyName: String
) : ProguardKeep {
    companion object {
        fun empty() = ApiPostCommentReplyBean(0, "")
    }
}

/** A comment's body: its text and the user it replies to. */
data class ApiPostCommentBean(
    val text: String = "",
    @SerializedName("reply_user") val replyUser: ApiPostCommentReplyBean? = null
) : ProguardKeep {

    /** The text; a reply starts with "回复 name：", the name opening that user's page. */
    fun getContent(context: Context): CharSequence {
        val reply = replyUser
        if (reply == null || reply.replyUid <= 0) {
            return text
        }
        val builder = SpannableStringBuilder("回复 ")
        val start = builder.length
        builder.append(reply.replyName)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UserInfoActivity.Builder(context, reply.replyUid).start()
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder.append("：").append(text)
    }
}

/** A new comment on [postId] by its author [postUid]; [parentCommentId] is the comment replied to, or empty. */
data class ApiPostCommentCreateBean(
    @SerializedName("post_id") val postId: String,
    @SerializedName("post_uid") val postUid: Int,
    @SerializedName("parent_comment_id") val parentCommentId: String,
    val body: ApiPostCommentBean
) : ProguardKeep

/** A comment to delete. */
data class ApiPostCommentDeleteBean(
    @SerializedName("post_id") val postId: String = "",
    @SerializedName("comment_id") val commentId: String
) : ProguardKeep

/** A page of a post's comments, newest first; [isLast] when no older ones are left. */
class ApiPostCommentList(
    val comments: List<TimelineComment> = emptyList(),
    @SerializedName("is_last") val isLast: Boolean = true
) : ProguardKeep
