package com.galleza.lovemeet

import app.common.user.UserManager
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.view.SendGiftDialog
import kotlinx.coroutines.delay

suspend fun giftResendAction(activity: GroupChatActivity, msg: GroupChatBean) {
    // Suspends 100 ms before the gift bean and dialog are built.
    delay(100)
    val giftBean = msg.content.giftContent.toGiftBean()
    // A received gift is sent back to its sender; otherwise the same receiver gets it again
    val receiverId = if (msg.isSender) msg.receiverId()
        else if (msg.receiverId() == UserManager.ins().getUserId()) msg.senderId()
        else msg.receiverId()
    // Both callbacks get the same computed receiverId, so they agree on who the gift goes to.
    SendGiftDialog(
        activity,
        giftBean,
        GiftResendCallback(msg, receiverId),
        GiftResendDismissCallback(msg, receiverId),
    ).show()
}
