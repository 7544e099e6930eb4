/*
 * Binds one comment notification row: after the shared binding it fills the name with a spannable
 * built from the sender's nickname, then the avatar, an optional post cover, the time text and the
 * comment text.
 */
package app.report

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.galleza.lovemeet.NotifyItemHolder
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.bean.TimelineNotifyBean
import com.galleza.lovemeet.util.removeControlChars

/**
 * @description 评论 通知消息
 */
class CommentNotifyHolder(itemView: View) : NotifyItemHolder(itemView) {

    val commentView: TextView = itemView.findViewById(R.id.tv_comment)

    override fun bind(bean: TimelineNotifyBean) {
        bindCommon(bean)

        val nickName = bean.userInfo?.nick ?: ""

        val actionStr = removeControlChars(nickName)
        name.text = bean.getNameSpannable(actionStr, itemView.context as BaseActivity)
        // The link movement method lets any clickable spans in the name receive taps, and the
        // transparent highlight hides the tint a tapped span would get.
        name.movementMethod = LinkMovementMethod.getInstance()
        name.highlightColor = Color.TRANSPARENT

        avatar.setImageURI(bean.userInfo?.portrait ?: "")

        // 动态封面
        bean.postDetail?.post?.let { cover.setImageURI(it.getCoverUrl()) }

        time.text = getTime()

        commentView.text = bean.commentLimit
    }
}
