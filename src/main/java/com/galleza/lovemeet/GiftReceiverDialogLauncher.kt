/*
 * Opens the gift receiver picker for the activity's live id, preselecting the gift wall top view's
 * selectUsers, and writes the picked users back into the chat list gift wall through setUsers.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.view.GiftWallTopView
import com.galleza.lovemeet.view.GroupChatGiftWallView
import com.galleza.lovemeet.view.SelectGiftReceiverDialog

class GiftReceiverDialogLauncher(private val activity: GroupChatActivity) : () -> Unit {
    override fun invoke() {
        SelectGiftReceiverDialog(
            activity,
            activity.getLiveId(),
            selectedCallBack = {
                activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView).setUsers(it)
            }
        ).show(activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView).findViewById<GiftWallTopView>(R.id.giftWallTopView).selectUsers)
    }
}
