/*
 * Called with new red-packet content, it asks the activity's message strategy to update the
 * message with this msgId through a RedPackageDetailUpdater, and does nothing if no strategy is
 * set.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.GroupChatRedPackContent

class RedPackageDetailHandler(
    val activity: FamilyGroupChatActivity,
    private val message: GroupChatBean
) : (GroupChatRedPackContent) -> Unit {

    override fun invoke(redPackContent: GroupChatRedPackContent) {
        activity.viewModel.messageStrategy?.let { strategy ->
            strategy.updateMessage(
                message.msgId,
                RedPackageDetailUpdater(
                    this, redPackContent
                )
            )
        }
    }
}
