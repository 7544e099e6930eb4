/*
 * A failure-response callback that shows the same fixed report-failed toast and ignores the
 * response's code and message.
 */
package com.galleza.lovemeet

import lib.common.core.ui.widget.toast.ToastUtil
import network.client.ApiResponse

object ReportFailureCallback : (ApiResponse<*>) -> Unit {
    override fun invoke(it: ApiResponse<*>) {
        ToastUtil.show("举报动态失败")
    }
}
