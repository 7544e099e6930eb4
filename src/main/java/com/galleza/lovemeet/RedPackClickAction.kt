/*
 * On a red-packet message tap, shows the open dialog for the current live id. The data it returns
 * is written into the stored message, and the list is force-refreshed.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.family.red_package.RedPackageOpenDialog
import com.galleza.lovemeet.util.toJson3

internal class RedPackClickAction(private val activity: FamilyGroupChatActivity) :
    (GroupChatBean) -> Unit {

    override fun invoke(it: GroupChatBean) {
        //红包点击
        RedPackageOpenDialog.showWithOpen(activity, activity.viewModel.liveId, it) { redPackData ->
            activity.viewModel.messageStrategy?.updateMessage(it.msgId) { message ->
                val content = message.chatContent
                content.redPackContent = redPackData
                // Writes the edited chatContent back as JSON, so the stored message carries the
                // new red-packet data.
                message.content = content.toJson3()
                activity.viewModel.forceRefresh()
            }
        }
    }
}
