/*
 * Fills one family-chat row of the message list from a conversation entity. The conversation's raw
 * JSON and the last message's content are each parsed with Gson on the calling scope's dispatcher.
 * A parse failure becomes null, with the error logged only in debug builds. The view updates then
 * run in a coroutine on the Main dispatcher. Tapping the row opens the family group chat and then
 * marks the family conversation read.
 */
package com.galleza.lovemeet.message

import android.view.View
import android.widget.TextView
import com.galleza.lovemeet.FamilyGroupChatActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.action.readFamilyConversation
import com.galleza.lovemeet.bean.FamilyConversationBean
import com.galleza.lovemeet.bean.GroupChatBean
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.base.env.EnvUtils
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.util.getGson
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.common.util.attachView
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 绑定家族会话数据
 */
fun CoroutineScope.bindFamilyChatData(fragment: MessageFragment, holder: MessageFragment.FamilyChatViewHolder, conversationEntity: ConversationEntity) {
    // If this bean is null, the avatar, name and click listener are not set, and the unread badge
    // is hidden.
    val familyConversationBean: FamilyConversationBean? = try {
        getGson().fromJson(conversationEntity.rawString, FamilyConversationBean::class.java)
    } catch (e: Exception) {
        if (EnvUtils.isDebug) {
            Logger.log("$e")
        }
        null
    }

    //消息内容
    val messageEntity = conversationEntity.lastMessage.target as MessageEntity?
    val messageContent = messageEntity?.content ?: ""
    // A missing last message gives empty content, which Gson parses to null, so the content and
    // date views are not touched.
    val familyChatBean: GroupChatBean? = try {
        getGson().fromJson(messageContent, GroupChatBean::class.java)
    } catch (e: Exception) {
        if (EnvUtils.isDebug) {
            Logger.log("$e")
        }
        null
    }
    //加载UI
    launch(Dispatchers.Main) {
        familyConversationBean?.familyInfo?.let { familyInfo ->
            holder.itemView.findViewById<SafetySimpleDraweeView>(R.id.chatListAvatar).setImageURI(familyInfo.portrait)
            holder.itemView.findViewById<TextView>(R.id.chatListName).text = familyInfo.name
            // Fast repeat taps are ignored, and the chat is opened before readFamilyConversation
            // runs.
            holder.itemView.setOnClickListener { view ->
                if (ClickDebouncer.isFastClick(view)) return@setOnClickListener
                //触发点击事件
                GlobalScope.launch(Dispatchers.Main) {
                    //跳转家族组
                    FamilyGroupChatActivity.gotoFamilyGroupChat(fragment.requireContext(), familyInfo.fid)
                    //标记已读
                    readFamilyConversation()
                }.attachView(view)
            }
        }
        val unreadCount = familyConversationBean?.unreadCount ?: 0
        val showUnread = unreadCount > 0
        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        holder.itemView.findViewById<TextView>(R.id.chatListUnread).visibility = if (showUnread) View.VISIBLE else View.INVISIBLE
        if (showUnread) {
            var unread = "$unreadCount"
            // Counts of three or more digits show as an ellipsis, so 99 shows as "99" and 100
            // shows as "...".
            if (unread.length >= 3) {
                unread = "..."
            }
            holder.itemView.findViewById<TextView>(R.id.chatListUnread).text = unread
        }
        familyChatBean?.let { chatBean ->
            holder.itemView.findViewById<TextView>(R.id.chatListContent).text = chatBean.descriptor
            if (chatBean.createTime <= 0) {
                holder.itemView.findViewById<TextView>(R.id.chatListDate).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.chatListDate).visibility = View.VISIBLE
                // A value of up to 10 digits is taken as seconds and multiplied by 1000, so 5
                // becomes 5000 ms; a longer value is used as milliseconds.
                val durationText: String = (if ("${chatBean.createTime}".length <= 10) chatBean.createTime * 1000 else chatBean.createTime).let { fragment.formatter.format(Date(it)) }
                holder.itemView.findViewById<TextView>(R.id.chatListDate).text = durationText
            }
        }
    }
}
