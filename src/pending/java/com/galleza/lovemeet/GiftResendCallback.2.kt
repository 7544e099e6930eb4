/*
 * Supplies the confirm label and title that SendGiftDialog shows when a chat message's gift is
 * sent again. Both texts depend on the current user's role in the message: sender, receiver or
 * neither. The title names the receiverId passed in, not one read from the message.
 */
package com.galleza.lovemeet

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.common.AppContext
import app.common.user.UserManager
import app.ui.loading.GiftDecorator
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.ellipsizeWith

class GiftResendCallback(
    private val msg: GroupChatBean,
    private val receiverId: Int,
) : GiftDecorator {
    override fun confirmText(): String =
        if (msg.isSender) "继续赠送"
        else if (msg.receiverId() == UserManager.ins().getUserId()) "回赠礼物"
        else "我也要送"

    override fun titleText(bean: GiftBean): CharSequence =
        SpannableStringBuilder().apply {
            append(
                if (msg.isSender) "送给"
                else if (msg.receiverId() == UserManager.ins().getUserId()) "回赠"
                else "送给"
            )
            val user = UserModelRepositoryGlue.findUser(receiverId)
            // Fall back to the numeric id when no nickname is known
            val username = user.getEntity()?.nick ?: receiverId.toString()
            // Only the name is colored. With receiverId 1234 and no known nick, the result is the
            // verb, a colored 1234, a space and the gift name.
            append(username.ellipsizeWith(7), ForegroundColorSpan(AppContext.get().getColor(R.color.color_0770b4)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" ")
            append(bean.name)
        }
}
