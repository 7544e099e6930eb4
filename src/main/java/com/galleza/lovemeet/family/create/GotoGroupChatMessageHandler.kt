/*
 * Response handler that toasts the response message, or a fixed fallback text, and then runs
 * callback.
 */
package com.galleza.lovemeet.family.create

import com.cynorex.network.BaseModel
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyGroupInfo

class GotoGroupChatMessageHandler(private val callback: () -> Unit) :
        (BaseModel<ApiChatGroupFamilyGroupInfo>) -> Unit {

    override fun invoke(it: BaseModel<ApiChatGroupFamilyGroupInfo>) {
        // A null, empty or whitespace-only msg gets the fallback; for example, a msg of " " shows
        // the fixed text.
        ToastUtil.showToast(it.msg?.takeIf { msg -> msg.isNotBlank() }
                ?: "进入家族群聊失败")
        callback()
    }
}
