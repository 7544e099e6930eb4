/*
 * Handles a failed response by showing its message as a toast, or a fixed fallback text when the
 * message is null or blank.
 */
package com.galleza.lovemeet

import lib.common.core.ui.widget.toast.ToastUtil
import com.cynorex.network.BaseModel

object NetworkErrorToast : (BaseModel<*>) -> Unit {
    override fun invoke(apiResponse: BaseModel<*>) {
        val message = apiResponse.message
        if (message.isNullOrBlank()) {
            ToastUtil.show("网络错误")
        } else {
            ToastUtil.show(message)
        }
    }
}
