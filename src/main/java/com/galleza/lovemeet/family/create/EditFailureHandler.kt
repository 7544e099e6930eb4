/*
 * Builds a failure callback that toasts the server message, or a fixed default when it is null or
 * blank, then dismisses the loading dialog.
 */
package com.galleza.lovemeet.family.create

import android.app.Dialog
import com.cynorex.network.BaseModel
import app.emulator.DialogUtil
import lib.common.core.ui.widget.toast.ToastUtil

fun editFailureHandler(loading: Dialog?) : (BaseModel<*>) -> Unit = {
    val message: String? = it.msg
    ToastUtil.show(if (message.isNullOrBlank()) "\u4fee\u6539\u5bb6\u65cf\u8d44\u6599\u5931\u8d25" else message)
    DialogUtil.dismiss(loading)
}
