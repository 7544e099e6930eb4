/*
 * Shows a fixed failure toast for a profile update and ignores the response it receives.
 */
package com.galleza.lovemeet

import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.networkretrofit.StringDataBean

object UploadInfoFailureHandler : (StringDataBean) -> Unit {
    override fun invoke(it: StringDataBean) {
        ToastUtil.show("修改失败")
    }
}
