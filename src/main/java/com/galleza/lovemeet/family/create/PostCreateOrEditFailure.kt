/*
 * Builds a failure handler that shows the response's non-blank message, or a default, and closes
 * the loading dialog.
 */
package com.galleza.lovemeet.family.create

import android.app.Dialog
import app.emulator.DialogUtil
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.family.http.ApiChatGroupAddBean
import com.cynorex.network.BaseModel

internal fun postCreateOrEditFailure(
    loading: Dialog
): (BaseModel<ApiChatGroupAddBean?>) -> Unit = { resp ->
    ToastUtil.show(resp.message?.takeIf { it.isNotBlank() } ?: "创建家族失败")
    DialogUtil.dismiss(loading)
}
