package com.galleza.lovemeet.message

import android.view.View
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.ConversationBean
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.bean.MessageType
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner
import com.galleza.lovemeet.util.ConversationDateFormatter
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.util.Date

/** Fills a row of the conversation list (item_chat_list) from its conversation. */
object ConversationViewBinder {

    fun bind(itemView: View, bean: ConversationBean, formatter: ConversationDateFormatter, lifeOwner: RecyclerViewViewHolderLifeOwner) {
        // a recycled row drops what it watched for its last conversation
        lifeOwner.clear()
        bindFamily(itemView, bean, formatter)
    }

    /** The row's contact: its name and portrait, the last message, its time and the unread count. */
    fun bindFamily(itemView: View, bean: ConversationBean, formatter: ConversationDateFormatter) {
        itemView.findViewById<SafetySimpleDraweeView>(R.id.chatListAvatar).setImageURI(bean.contactUser.portrait)
        itemView.findViewById<TextView>(R.id.chatListName).text = bean.contactUser.nick
        itemView.findViewById<TextView>(R.id.chatListContent).text = bean.lastMessage?.summary() ?: ""
        val date = itemView.findViewById<TextView>(R.id.chatListDate)
        val time = bean.lastMessage?.createTime?.takeIf { it > 0 } ?: bean.updateTime
        date.visibility = if (time > 0) View.VISIBLE else View.GONE
        date.text = if (time > 0) formatter.format(Date(time * 1000L)) else ""
        // three digits or more show as "..."
        val unread = itemView.findViewById<TextView>(R.id.chatListUnread)
        unread.visibility = if (bean.unread > 0) View.VISIBLE else View.INVISIBLE
        unread.text = if (bean.unread >= 100) "..." else "${bean.unread}"
    }

    private fun MessageBean.summary(): String = when (type) {
        MessageType.TEXT.value -> content.text_content.content
        MessageType.IMAGE.value -> "[图片]"
        MessageType.VOICE.value -> "[语音]"
        MessageType.GIFT.value, MessageType.LUCK_GIFT.value, MessageType.TEASE_GIFT.value -> "[礼物]"
        else -> content.tips
    }
}
