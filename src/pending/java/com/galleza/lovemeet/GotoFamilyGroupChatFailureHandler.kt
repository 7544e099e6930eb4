package com.galleza.lovemeet

import app.common.ui.widget.toast.util.ToastUtil
import network.client.ApiResponse
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyGroupInfo

object GotoFamilyGroupChatFailureHandler : (ApiResponse<ApiChatGroupFamilyGroupInfo>) -> Unit {
    override fun invoke(r: ApiResponse<ApiChatGroupFamilyGroupInfo>) {
        // A null or blank server message falls back to the fixed text, as the join handler does.
        ToastUtil.show(r.message?.takeIf { it.isNotBlank() } ?: "进入家族群聊失败")
    }
}
