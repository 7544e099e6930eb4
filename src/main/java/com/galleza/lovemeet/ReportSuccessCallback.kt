/*
 * A success callback that shows a fixed report-succeeded toast and does not read the response.
 */
package com.galleza.lovemeet

import lib.common.core.ui.widget.toast.ToastUtil
import network.client.ApiResponse

object ReportSuccessCallback : (ApiResponse<*>) -> Unit {
    override fun invoke(it: ApiResponse<*>) {
        ToastUtil.show("举报动态成功")
    }
}
