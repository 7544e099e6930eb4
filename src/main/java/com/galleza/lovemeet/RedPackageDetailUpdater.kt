/*
 * Called with the matched message, it puts the new red-packet content on chatContent, writes
 * chatContent back to content as JSON, and then forces the view model to refresh.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.GroupChatRedPackContent
import com.galleza.lovemeet.util.toJson

class RedPackageDetailUpdater(
    private val handler: RedPackageDetailHandler,
    private val redPackContent: GroupChatRedPackContent
) : (GroupChatBean) -> Unit {
    override fun invoke(groupChatBean: GroupChatBean) {
        groupChatBean.chatContent.apply {
            this.redPackContent = this@RedPackageDetailUpdater.redPackContent
            groupChatBean.content = this.toJson()
        }
        handler.activity.viewModel.forceRefresh()
    }
}
