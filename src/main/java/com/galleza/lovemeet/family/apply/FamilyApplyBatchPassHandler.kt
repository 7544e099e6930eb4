package com.galleza.lovemeet.family.apply

import com.cynorex.network.BaseModel
import lib.common.core.ui.widget.toast.ToastUtil

// Toasts the server's message for a failed batch pass, or a default text when it is missing or blank.
object FamilyApplyBatchPassHandler : (BaseModel<*>) -> Unit {
    override fun invoke(it: BaseModel<*>) {
        val m = it.message
        // ifBlank catches empty or whitespace-only messages; the elvis catches a null one.
        ToastUtil.show((m?.ifBlank { "批量通过失败" } ?: "批量通过失败"))
    }
}
