package com.galleza.lovemeet

import com.common.sdk.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.bean.UserDataBean

object UploadInfoFailureHandler : (UserDataBean) -> Unit {
    override fun invoke(it: UserDataBean) {
        // Shows a fixed message and ignores any error text in the response.
        ToastUtil.show("修改失败")
    }
}
