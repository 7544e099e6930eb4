package com.galleza.lovemeet

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.family.http.ApiChatGroupForbiddenParams
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.util.reqLifecycleOwner
import lib.common.core.log.Logger
import lib.common.core.ui.widget.toast.ToastUtil

class OtherAvatarItemClickListener (
    private val activity: FamilyGroupChatActivity,
    private val bean: GroupChatBean,
    private val isForbidden: Boolean
) : IkBottomSheetDialog.OnMenuItemClickListener {

    override fun onItemClick(dialogInterface: DialogInterface, i: Int) {
        // Positions must match the order of the sheet's menu items: 0 gift wall, 1 @, 2 messages,
        // 3 mute toggle, 4 user info.
        when(i){
            0 -> {
                activity.getPGiftWall()?.setSelectedUsers(bean.senderId())
                activity.chatListGiftWallView.user = bean.sendUser
            }
            1 -> {
                Logger.log(makeLogMsg("FamilyGroupChatActivity: @ click msgId: ${bean.msgId}"))
                FamilyGroupChatActivity.atAction(activity, bean.sendUser)
            }
            2 -> {
                Logger.log(makeLogMsg("FamilyGroupChatActivity: messageList click msgId: ${bean.msgId}"))
                IMMessageListActivity.Launcher(activity, bean.senderId()).launch()
            }
            3 -> {
                // Unmuting (0) is sent at once. Muting first goes through a confirmation dialog.
                if (isForbidden) {
                    activity.reqLifecycleOwner(FamilyService::class.java, {
                        it.setChatGroupForbidden(ApiChatGroupForbiddenParams(activity.liveId2, bean.senderId(), 0))
                    }, error = { r ->
                        val message = r.errorMessage()
                        ToastUtil.show(if (message.isNullOrBlank()) "解禁失败" else message)
                    })
                } else {
                    FamilyGroupChatActivity.showConfirmForbiddenMemberDialog(activity, bean)
                }
            }
            4 -> {
                Logger.log(makeLogMsg("FamilyGroupChatActivity: userInfo click msgId: ${bean.msgId}"))
                UserInfoActivity.Builder(activity, bean.senderId()).start()
            }
        }
        // The sheet is dismissed for every position, including ones with no matching branch.
        try { dialogInterface.dismiss() } catch (ignored: Exception) {}
    }
}
