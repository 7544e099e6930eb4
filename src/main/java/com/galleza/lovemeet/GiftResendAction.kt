/*
 * Opens a gift-sending dialog preset with the gift from a chat message, after a 100 ms pause,
 * aimed at a receiver chosen from that message.
 */
package com.galleza.lovemeet

import app.core.common.account.user.UserManager
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.view.SendGiftDialog
import kotlinx.coroutines.delay

private suspend fun FamilyGroupChatActivity.giftResendAction(msg: GroupChatBean) {
    delay(100)
    val giftBean = msg.chatContent.giftContent.toGiftBean()
    // Own messages go to their receiver again; a gift received by the current user goes back to
    // its sender; otherwise the original receiver gets it.
    val receiverId = if (msg.isSentBySelf) {
        msg.receiverId()
    } else {
        if (msg.receiverId() == UserManager.ins().userId) {
            msg.senderId()
        } else {
            msg.receiverId()
        }
    }
    SendGiftDialog(
        this,
        giftBean,
        GiftResendCallback(msg, receiverId),
        GiftResendHandler(this, receiverId)
    ).show()
}
