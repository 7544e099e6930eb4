/*
 * Opens a single-choice receiver picker preselected with the gift wall's current users, and writes
 * the confirmed choice back to the gift wall view.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.view.SelectGiftReceiverDialog

private class GiftWallDialogAction(private val activity: FamilyGroupChatActivity) : () -> Unit {
    override fun invoke() {
        SelectGiftReceiverDialog(
            activity,
            activity.liveId2,
            maxSelections = 1,
            confirmCallback = {
                activity.chatListGiftWallView.setUsers(it)
            }
        ).showUsers(activity.chatListGiftWallView.giftWallTopView.selectUsers)
    }
}
