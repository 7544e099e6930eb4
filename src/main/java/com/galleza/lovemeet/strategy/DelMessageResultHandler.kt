/*
 * Toasts the response message on failure, or a fixed text when that message is null or blank.
 */
package com.galleza.lovemeet.strategy

import lib.common.core.ui.widget.toast.ToastUtil
import com.cynorex.network.BaseModel

object DelMessageResultHandler:Function1<BaseModel<*>,Unit>{
    override fun invoke(result: BaseModel<*>) {
        ToastUtil.show(result.message?.takeIf { it.isNotBlank() } ?: "删除消息失败")
    }
}
