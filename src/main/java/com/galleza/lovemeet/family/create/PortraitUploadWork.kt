/*
 * Optimizes a local image, uploads it as an image and, on success, stores the returned URL as the
 * family portrait before passing the request and the still-open loading dialog to the activity's
 * create-or-edit call. On any failure it closes the loading dialog and shows a timeout message
 * instead.
 */
package com.galleza.lovemeet.family.create

import app.emulator.DialogUtil
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.imagepipeline.ImageOptimizer
import com.galleza.lovemeet.networkretrofit.UploadType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun uploadPortrait(
    scope: CoroutineScope,
    path: String,
    activity: FamilyCreateOrEditActivity,
    loading: IkLoadingDialog,
    value: FamilyCreateOrEditActivity.FamilyCreate
) {
    // Optimization runs on the caller's thread before the coroutine starts. Any exception it
    // throws becomes null, which sends control to the failure branch below.
    val file = try {
        ImageOptimizer.optimize(path)
    } catch (e: Exception) {
        null
    }
    scope.launch(Dispatchers.Main) {
        // The portrait is uploaded only when the image could be optimized
        if (file != null) {
            UploadType.IMAGE.uploadAsync(file, { wrapper ->
                if (!wrapper.isSuccess) {
                    DialogUtil.dismiss(loading)
                    ToastUtil.show(wrapper.errorMessage ?: "家族头像上传超时，请重新上传")
                } else {
                    value.portrait = wrapper.url
                    activity.postCreateOrEdit(value, loading)
                }
            })
        } else {
            DialogUtil.dismiss(loading)
            ToastUtil.show("家族头像上传超时，请重新上传")
        }
    }
}
