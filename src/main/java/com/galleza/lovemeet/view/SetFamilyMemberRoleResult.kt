package com.galleza.lovemeet.view

import network.client.ApiResponse
import lib.common.core.ui.widget.toast.ToastUtil

object SetFamilyMemberRoleResult : (ApiResponse<*>) -> Unit {
    /**
     * Toasts the message whatever the outcome; a blank message also gets the fallback.
     */
    override fun invoke(result: ApiResponse<*>) {
        // Falls back to a generic failure text when the server sends no message
        ToastUtil.show(result.message.takeIf { !it.isNullOrBlank() } ?: "操作失败")
    }
}
