package com.galleza.lovemeet

import app.base.core.kit.user.UserManager
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.view.SendGiftDialog
import kotlinx.coroutines.delay

private suspend fun FamilyGroupChatActivity.giftResendAction(msg: GroupChatBean) {
    delay(100)
    val giftBean = msg.content.giftContent.toGiftBean()
    val receiverId = if (msg.isSender) {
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
        GiftResendDismissCallback(this, msg, receiverId)
    ).show()
}
