/*
 * Reacts to a tap on a chat message's avatar: it logs the message id, hides the panel and
 * keyboard, then has reqViewModel fetch the member permission for that message from FamilyService.
 * The result goes to MemberPermissionCallback. Both trailing lambdas fall back to
 * showOtherAvatarClickAction, the second only when it receives null.
 */
package com.galleza.lovemeet

import app.chatgroup.api.FamilyService
import com.cynorex.network.BaseModel
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.family.http.ChatGroupMemberPermissionBean
import com.galleza.lovemeet.util.reqViewModel
import com.quavatro.ingkee.logger.Logger

internal class GroupChatAvatarClickAction(private val activity: FamilyGroupChatActivity) :
    (GroupChatBean) -> Unit {

    override fun invoke(message: GroupChatBean) {
        Logger.log("GroupChatAdapter.onAvatarClick(): msgId: ${message.msgId}".makeLogMsg())
        activity.hidePanelAndKeyboard()
        activity.reqViewModel(
            FamilyService::class.java,
            requestMemberPermission(message),
            checkMemberPermissionResult(message),
            {
                activity.showOtherAvatarClickAction(message)
            },
            {
                if (it == null) {
                    activity.showOtherAvatarClickAction(message)
                }
            }
        )
    }

    /**
     * Returned as a suspend function of the service, so the fetch runs only once reqViewModel
     * supplies a FamilyService instance.
     */
    private fun requestMemberPermission(message: GroupChatBean): suspend (FamilyService) -> BaseModel<ChatGroupMemberPermissionBean> =
        { it.fetchMemberPermission(activity, message) }

    private fun checkMemberPermissionResult(message: GroupChatBean) = MemberPermissionCallback(activity, message)
}
