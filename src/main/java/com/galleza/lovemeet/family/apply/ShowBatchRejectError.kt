/*
 * Failure callback for batch rejection that toasts the server's error message, or a fixed fallback
 * text.
 */
package com.galleza.lovemeet.family.apply

import lib.common.core.ui.widget.toast.ToastUtil
import com.cynorex.network.BaseModel

internal object ShowBatchRejectError : (BaseModel<*>) -> Unit {
    override fun invoke(it: BaseModel<*>) {
        var message = it.errorMessage
        // Null, empty or whitespace-only messages get the fallback.
        if (message.isNullOrBlank()) {
            message = "批量拒绝失败"
        }
        ToastUtil.show(message)
    }
}
