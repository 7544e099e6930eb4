/*
 * A two-step confirmation for rejecting every pending join request: this button opens a second
 * alert, and only that alert's confirm button hands the owner on to AuditConfirmClickListener.
 */
package com.galleza.lovemeet.family.apply

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkAlertDialog

/** Asks once more before every pending join request is rejected. */
internal class RejectAllClickListener(private val owner: BatchHandleClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The first dialog is closed before the second opens, so only one shows at a time.
        dialog.dismiss()
        IkAlertDialog.Builder(owner.activity)
            .setTitle("确定拒绝所有加入申请吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("全部拒绝", AuditConfirmClickListener(AuditClickState(owner)))
            .show()
    }
}
