/*
 * Shows the response message as a toast, or a fixed fallback text when that message is null or
 * blank; the payload is ignored.
 */
package com.galleza.lovemeet.family.red_package

import com.galleza.lovemeet.family.http.ApiChatGroupRedPackInfoBean
import lib.common.core.ui.widget.toast.ToastUtil
import com.cynorex.network.BaseModel

object ReqDetailCallback : (BaseModel<ApiChatGroupRedPackInfoBean>) -> Unit {

    override fun invoke(result: BaseModel<ApiChatGroupRedPackInfoBean>) {
        ToastUtil.show(result.message?.takeIf { it.isNotBlank() } ?: "红包开启失败")
    }
}
