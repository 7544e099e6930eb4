/*
 * Takes a family group info response, asks ChatGroupService whether the group's live room can be
 * joined, then opens FamilyGroupChatActivity on success or shows a toast on failure. Before the
 * request, the nested info object is given the outer sendInterval, and that same object goes to
 * the activity builder.
 */
package com.galleza.lovemeet

import android.content.Context
import lib.common.core.ui.widget.toast.ToastUtil
import app.api.v1.ChatGroupService
import network.client.ApiResponse
import network.client.NoRetryPolicy
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyGroupInfo
import com.galleza.lovemeet.http.GroupChatInfo
import com.cynorex.network.RetrofitManager

class GotoFamilyGroupChatJoinHandler(private val context: Context,
                                     private val familyId: Int)
    : (ApiResponse<ApiChatGroupFamilyGroupInfo>) -> Unit {
    override fun invoke(it: ApiResponse<ApiChatGroupFamilyGroupInfo>) {
        val chatGroupInfo = it.data
        val groupChatInfo: GroupChatInfo? = chatGroupInfo?.info
        // If data is null, groupChatInfo is null and nothing is copied; a null interval is stored
        // as 0.
        groupChatInfo?.sendInterval = chatGroupInfo?.sendInterval ?: 0
        // NoRetryPolicy limits the check to one attempt; a missing liveId is checked as 0.
        RetrofitManager.request(ChatGroupService::class.java,
                { it.checkJoinRoom(groupChatInfo?.liveId ?: 0) },
                success = {
                    FamilyGroupChatActivity.Builder(context, groupChatInfo, familyId).start()
                },
                fail = {
                    ToastUtil.show(it.message?.takeIf { it.isNotBlank() } ?: "进入家族群聊失败")
                },
                retryStrategyClass = NoRetryPolicy::class.java)
    }
}
