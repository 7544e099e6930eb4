/*
 * Supplies the confirm label and the title for the gift-resend dialog, choosing wording by whether
 * the message was sent by the current user, received by them, or passed between others.
 */
package com.galleza.lovemeet

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import lib.base.common.core.utils.AppContext
import app.core.common.account.user.UserManager
import app.ui.loading.GiftDecorator
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.ellipsizeWith

internal class GiftResendCallback(private val msg: GroupChatBean, private val receiverId: Int) :
    GiftDecorator {
    override fun confirmText(): String {
        // Case order matters: a self-sent message addressed to oneself takes the first branch, not
        // the return-gift one.
        return when {
            msg.isSentBySelf -> "继续赠送"
            msg.receiverId() == UserManager.ins().userId -> "回赠礼物"
            else -> "我也要送"
        }
    }

    override fun titleText(bean: GiftBean): CharSequence {
        return SpannableStringBuilder().apply {
            append(
                when {
                    msg.isSentBySelf -> "送给"
                    msg.receiverId() == UserManager.ins().userId -> "回赠"
                    else -> "送给"
                }
            )
            // With no user found, the numeric receiver id is shown instead; the name goes through
            // ellipsizeWith(7) and only that span is colored.
            val userModel = UserModelRepositoryGlue[receiverId].getUser()
            append((userModel?.nick ?: receiverId.toString()).ellipsizeWith(7),
                ForegroundColorSpan(AppContext.getInstance().getColor(R.color.x_white_primary)),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" ")
            append(bean.name)
        }
    }
}
