/*
 * Binds one post notification row: after the shared binding it shows the sender's nickname with
 * control characters removed, the avatar, an optional post cover and the time text, with no
 * comment line.
 */
package app.report

import android.view.View
import com.galleza.lovemeet.NotifyItemHolder
import com.galleza.lovemeet.bean.TimelineNotifyBean
import com.galleza.lovemeet.util.removeControlChars

/**
 * 动态提醒通知
 */
class PostNotifyHolder(itemView: View) : NotifyItemHolder(itemView) {

    override fun bind(bean: TimelineNotifyBean) {
        bindCommon(bean)

        name.text = removeControlChars(bean.userInfo?.nick ?: "")
        avatar.setImageURI(bean.userInfo?.portrait ?: "")

        // 动态封面
        bean.postDetail?.post?.let { cover.setImageURI(it.getCoverUrl()) }

        time.text = getTime()
    }

}
