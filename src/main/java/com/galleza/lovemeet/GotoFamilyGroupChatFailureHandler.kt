/*
 * Shows the response's message as a toast when it is non-blank; a null or blank message falls back
 * to a fixed failure text.
 */
package com.galleza.lovemeet

import lib.common.core.ui.widget.toast.ToastUtil
import network.client.ApiResponse
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyGroupInfo

object GotoFamilyGroupChatFailureHandler : (ApiResponse<ApiChatGroupFamilyGroupInfo>) -> Unit {
    override fun invoke(r: ApiResponse<ApiChatGroupFamilyGroupInfo>) {
        ToastUtil.show(r.message?.takeIf { it.isNotBlank() } ?: "进入家族群聊失败")
    }
}
