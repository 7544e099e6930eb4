package com.galleza.lovemeet.link

import com.galleza.lovemeet.observeResult
import lib.common.core.ui.widget.toast.ToastUtil
import link.api.apiCallingCall

/**
 * Calls [uid] from the chat: asks the backend to ring them (a video call when [video]); a refused
 * call shows why.
 */
fun LinkAlertManager.invite(uid: Int, video: Boolean) {
    observeResult(apiCallingCall(uid, if (video) 1 else 0)) { response ->
        val data = response.data
        if (!response.isSuccess || data == null || data.success != 0) {
            ToastUtil.show(data?.failMsg ?: response.errorMessage)
        }
    }
}
