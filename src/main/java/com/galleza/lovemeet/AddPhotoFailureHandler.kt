/*
 * Toasts a failed photo upload, showing the server's message or a fixed fallback when it is null.
 */
package com.galleza.lovemeet

import lib.common.core.ui.widget.toast.ToastUtil
import com.cynorex.network.BaseModel

object AddPhotoFailureHandler : Function1<BaseModel<*>, Unit> {
    override fun invoke(result: BaseModel<*>) {
        ToastUtil.show(result.message ?: "上传相片失败")
    }
}
