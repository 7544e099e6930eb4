package com.galleza.lovemeet.bean

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.util.ellipsizeWith
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/** A notice on one of the viewer's posts: [userInfo] liked it (type 1) or commented on it (type 2). */
class TimelineNotifyBean(
    val type: Int = 0,
    @SerializedName("create_time") val createTime: Long = 0,
    @SerializedName("user_info") val userInfo: UserModel? = null,
    @SerializedName("post_detail") val postDetail: TimelinePost? = null,
    /** The comment a comment notice tells of. */
    @SerializedName("current_comment") val currentComment: TimelineComment? = null
) : ProguardKeep {
    val isLike get() = type == 1
    val isComment get() = type == 2

    /** The comment's text, cut to [COMMENT_LIMIT] characters. */
    val commentLimit: String get() = currentComment?.content?.text.orEmpty().ellipsizeWith(COMMENT_LIMIT)

    /** [name], which opens the page of the user who commented. */
    fun getNameSpannable(name: String, activity: BaseActivity): CharSequence = SpannableString(name).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UserInfoActivity.Builder(activity, userInfo?.id ?: 0).start()
            }
        }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        const val COMMENT_LIMIT = 30
    }
}
