package com.galleza.lovemeet.link

import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.observeResult
import lib.common.core.ui.widget.toast.ToastUtil
import link.api.apiCallingCall

/**
 * A voice match made this user the caller of [uid]: the call of [type] goes out at once and
 * its answer opens the voice call; a failed call only reports back to the match.
 */
fun LinkAlertManager.showLinkAlert(uid: Int, isCaller: Boolean, type: Int) {
    if (!isCaller) return
    apiCallingCall(uid, type).observeResult {
        val activity = AppStateComponent.topActivity ?: return@observeResult
        if (it.isSuccess && it.data?.success == 0) {
            LinkOne2OneActivity.Builder(activity, 1).start()
        } else {
            ToastUtil.show(it.data?.failMsg ?: it.errorMessage)
        }
    }
}
