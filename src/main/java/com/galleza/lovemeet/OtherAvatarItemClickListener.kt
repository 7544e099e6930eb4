/*
 * Handles the action sheet for another user's avatar in the family group chat. Each menu position
 * acts on the message's sender: picking them on the gift wall, mentioning them, opening the
 * private message list, muting or unmuting them, or opening their profile. isForbidden is fixed at
 * construction and decides whether position 3 unmutes at once or opens the mute confirmation. The
 * dialog is dismissed after every click, including unmatched positions.
 */
package com.galleza.lovemeet

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.family.http.ApiChatGroupForbidParams
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.quavatro.ingkee.logger.Logger
import kotlinx.android.synthetic.main.activity_family_group_chat.chatListGiftWallView
import lib.common.core.ui.widget.toast.ToastUtil

class OtherAvatarItemClickListener (
    private val activity: FamilyGroupChatActivity,
    private val bean: GroupChatBean,
    private val isForbidden: Boolean
) : IkBottomSheetDialog.OnMenuItemClickListener {

    override fun onMenuItemClick(dialogInterface: DialogInterface, i: Int) {
        // Positions must match the order of the menu items; an index outside 0 to 4 only dismisses
        // the dialog.
        when(i){
            0 -> {
                // When pGiftWall is null, only the gift wall view is updated with the sender.
                activity.pGiftWall?.setSelectedUsers(intArrayOf(bean.senderId()))
                activity.chatListGiftWallView.setUser(bean.sendUser)
            }
            1 -> {
                Logger.log(makeLogMsg("FamilyGroupChatActivity: @ click msgId: ${bean.msgId}"))
                activity.atAction(bean.sendUser)
            }
            2 -> {
                Logger.log(makeLogMsg("FamilyGroupChatActivity: messageList click msgId: ${bean.msgId}"))
                IMMessageListActivity.Launcher(activity, bean.senderId()).launch()
            }
            3 -> {
                // Unmuting (false) is sent at once. Muting first goes through a confirmation dialog.
                if (isForbidden) {
                    activity.reqLifecycleOwner(FamilyService::class.java, {
                        it.forbidMember(ApiChatGroupForbidParams(activity.getLiveId(), bean.senderId(), false))
                    }, fail = { r ->
                        val message = r.errorMessage
                        ToastUtil.show(if (message.isNullOrBlank()) "解禁失败" else message)
                    })
                } else {
                    activity.showConfirmForbiddenMemberDialog(bean)
                }
            }
            4 -> {
                Logger.log(makeLogMsg("FamilyGroupChatActivity: userInfo click msgId: ${bean.msgId}"))
                UserInfoActivity.Builder(activity, bean.senderId()).start()
            }
        }
        try { dialogInterface.dismiss() } catch (ignored: Exception) {}
    }
}
