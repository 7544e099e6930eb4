package com.galleza.lovemeet

import androidx.activity.ComponentActivity
import app.core.common.account.user.UserManager
import app.photo.ImagePicker
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.bean.GroupChatBean
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import kotlinx.android.synthetic.main.activity_group_chat.chatListGiftWallView
import kotlinx.coroutines.delay

/** Up to four photos from the gallery, handed on as file paths. */
fun openAlbum(activity: ComponentActivity, onPicked: (List<String>) -> Unit) {
    ImagePicker.pickPhotos(activity, false, 1f, 4, object : ImagePicker.PhotoPickListener {
        override fun onPicked(lists: List<PhotoInfo>) {
            if (lists.isNotEmpty()) onPicked(lists.map { it.path })
        }
    })
}

/** [listener] hears the soft keyboard show and hide. */
fun BaseActivity.attachKeyboardChange(listener: (Boolean) -> Unit) {
    keyboardChangeLis = listener
}

/**
 * A gift message tapped: the gift wall opens for a gift to the same user again (a gift received
 * goes back to its sender).
 */
suspend fun launchGiftResend(activity: GroupChatActivity, message: GroupChatBean) {
    delay(100)
    val self = UserManager.ins().userId
    val receiver = if (message.senderId() != self && message.receiverId() == self) message.sendUser else message.receiverUser
    activity.chatListGiftWallView.setUser(receiver)
    activity.chatListGiftWallView.pGiftWall?.showGiftWall(receiver.id)
}
