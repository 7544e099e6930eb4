/*
 * Handles the confirm click for dissolving a family, whichever button triggered it, since `which`
 * is never checked. The request runs through reqLifecycleOwner, where DissolveFamilyBlock issues
 * the call and DissolveFamilySuccessHandler handles success.
 */
package com.galleza.lovemeet.family.details

import android.content.DialogInterface
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.util.reqLifecycleOwner
import lib.common.core.ui.widget.toast.ToastUtil

/**
 * 解散家族确认弹窗
 */
internal class DissolutionDialogClickListener(
    private val activity: FamilyDetailActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // On failure, the server's error message is shown, or a default text when that message is
        // null or blank.
        activity.reqLifecycleOwner(
            FamilyService::class.java,
            block = DissolveFamilyBlock(activity),
            success = DissolveFamilySuccessHandler(activity),
            fail = {
                val message = it.errorMessage
                ToastUtil.show(if (message.isNullOrBlank()) "解散家族失败" else message)
            })

        // The dialog closes right after the request starts, without waiting for its result.
        dialog.dismiss()
    }
}
