/*
 * Opens the family group chat from a group-info response. It copies the send interval onto the
 * info, then asks GroupChatService to check room joining for the info's liveId. The success lambda
 * launches FamilyGroupChatActivity and updates the family conversation; the failure lambdas show
 * toasts. Each outcome lambda ends by calling callback once.
 */
package com.galleza.lovemeet.family.create

import com.cynorex.network.BaseModel
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.FamilyGroupChatActivity
import com.galleza.lovemeet.action.updateFamilyConversation
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyGroupInfo
import com.galleza.lovemeet.http.GroupChatService
import com.galleza.lovemeet.util.reqLifecycleOwner

class GotoGroupChatSuccessHandler(
        private val activity: com.galleza.lovemeet.family.create.FamilyCreateOrEditActivity,
        private val create: com.galleza.lovemeet.family.create.FamilyCreateOrEditActivity.FamilyCreate,
        private val callback: () -> Unit
) : (BaseModel<ApiChatGroupFamilyGroupInfo>) -> Unit {

    override fun invoke(result: BaseModel<ApiChatGroupFamilyGroupInfo>) {
        val info = result.data?.info
        // Without data, info is null and the assignment is skipped; a missing sendInterval becomes
        // 0.
        info?.sendInterval = result.data?.sendInterval ?: 0
        activity.reqLifecycleOwner(GroupChatService::class.java, {
            // When there is no info, the check still runs, with liveId 0.
            it.checkJoinRoom(info?.liveId ?: 0)
        }, {
            // Sets first on the info before it reaches the chat screen.
            info?.first = true
            FamilyGroupChatActivity.Builder(
                    activity, info, create.fid).start()
            updateFamilyConversation()
            callback()
        }, { ret ->
            ToastUtil.showToast(ret.msg?.takeIf { msg -> msg.isNotBlank() }
                    ?: "进入家族群聊失败")
            callback()
        }, onError = {
            ToastUtil.showToast("进入家族群聊失败")
            callback()
        })
    }
}
