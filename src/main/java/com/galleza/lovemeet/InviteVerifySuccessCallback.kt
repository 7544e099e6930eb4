/*
 * Shows the success toast for an invite request.
 */
package com.galleza.lovemeet

import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.http.ApiCommonInvitePeerRealAuthBean
import network.client.ApiResponse

object InviteVerifySuccessCallback : (ApiResponse<ApiCommonInvitePeerRealAuthBean>) -> Unit {
    override fun invoke(result: ApiResponse<ApiCommonInvitePeerRealAuthBean>) {
        // Null or blank tips from the server fall back to the fixed success text.
        ToastUtil.show(result.data?.tips?.ifBlank { "邀请成功" } ?: "邀请成功")
    }
}
