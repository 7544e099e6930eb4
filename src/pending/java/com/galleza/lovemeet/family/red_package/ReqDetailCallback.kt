package com.galleza.lovemeet.family.red_package

import com.app.main.family.http.ApiChatGroupRedPackInfoBean
import com.base.lib.common.widget.toast.ToastUtil
import com.library.network.BaseModel

object ReqDetailCallback : (BaseModel<ApiChatGroupRedPackInfoBean>) -> Unit {

    override fun invoke(result: BaseModel<ApiChatGroupRedPackInfoBean>) {
        // Shows the server message, or a fixed fallback when it is null or blank.
        ToastUtil.show(result.message?.takeIf { it.isNotBlank() } ?: "红包开启失败")
    }
}
