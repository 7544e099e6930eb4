/*
 * Exception handler that ignores the exception, shows a fixed failure toast, then runs callback.
 */
package com.galleza.lovemeet.family.create

import lib.common.core.ui.widget.toast.ToastUtil

class GotoGroupChatErrorHandler(private val callback: () -> Unit) : (Exception) -> Unit {

    override fun invoke(e: Exception) {
        ToastUtil.showToast("进入家族群聊失败")
        callback()
    }
}
