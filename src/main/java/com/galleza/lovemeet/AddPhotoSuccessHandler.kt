/*
 * Toasts a fixed success message after a photo upload and ignores the result's contents.
 */
package com.galleza.lovemeet

import lib.common.core.ui.widget.toast.ToastUtil
import com.cynorex.network.BaseModel

object AddPhotoSuccessHandler : Function1<BaseModel<*>, Unit> {
    override fun invoke(result: BaseModel<*>) {
        ToastUtil.show("上传照片成功")
    }
}
