/*
 * An exception handler that shows a fixed report-failed toast and ignores the exception.
 */
package com.galleza.lovemeet

import lib.common.core.ui.widget.toast.ToastUtil

object ReportErrorCallback : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        ToastUtil.show("举报动态失败")
    }
}
