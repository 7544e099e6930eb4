/*
 * Shared binding for incoming chat messages: after the base binding, it loads the sender's avatar
 * asynchronously, picks a normal or error bubble from the message status, and shows or hides an
 * earnings line. Detaching from the window unbinds the message.
 */
package com.galleza.lovemeet.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.lovemeet.common.rx.livedata.getUserOnce
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.bean.MessageStatus
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.avatar

abstract class IMIncomingMessageViewHolder(itemView: View) : IMMessageViewHolder(itemView) {

    val financial: TextView
            get() = itemView.findViewById(R.id.message_item_financial)

    val unread: View
            get() = itemView.findViewById(R.id.message_item_unread)

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // The observer draws the avatar only once a wrapper with a non-null user arrives; the
        // LiveData is then kept in lifeOwner under key user.
        val user: LiveData<UserModelWrapper?> = getUserOnce(UserModelRepositoryGlue[message.senderUserId], lifeOwner, Observer {
            it?.user?.let { user ->
                avatar.avatar(user.portrait, user.gender)
            }
        })
        lifeOwner["user"] = user
        // messageStatus holds an ordinal, so it is compared with LOCAL_FAIL.ordinal, and a local
        // send failure gets the error bubble.
        if (message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal) {
            content.setBackgroundResource(R.drawable.bg_chat_message_error_incoming)
        } else {
            content.setBackgroundResource(R.drawable.bg_chat_message_incoming)
        }
        val financialContent = message.content.financial_content
        val earnText = financialContent.earnText
        val earn = financialContent.earn
        // earnText is used only when it is non-blank and supportType is true; otherwise a positive
        // earn gets a points line, and zero or negative hides the view. With blank earnText, earn
        // 5 and no tips, the text is +5积分 with a trailing space.
        if (earnText.isNotBlank() && supportType) {
            financial.text = "$earnText ${if (financialContent.needShowTips()) financialContent.tips else ""}"
            financial.visibility = View.VISIBLE
        } else if (earn > 0) {
            financial.text = "+${earn}积分 ${if (financialContent.needShowTips()) financialContent.tips else ""}"
            financial.visibility = View.VISIBLE
        } else {
            financial.visibility = View.GONE
        }
        return this
    }

    override fun onViewDetached(message: MessageBean) {
        unbindMessage(message)
    }

}
