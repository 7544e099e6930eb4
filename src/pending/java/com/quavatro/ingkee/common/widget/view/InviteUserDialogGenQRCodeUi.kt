/*
 * After generation, on the main thread, opens a QRCodeDialog on the saved image if the file is
 * non-empty, otherwise shows a failure toast.
 */
package com.quavatro.ingkee.common.widget.view

import app.common.util.StorageUtils
import app.core.base.ui.widget.toast.ToastUtil

class InviteUserDialogGenQRCodeUi(
    private val dialog: InviteUserDialog,
) {

    fun run() {
        if (StorageUtils.instance.isNonEmptyFile(dialog.getPathStatic())) {
            val qrCodeDialog = InviteUserDialog.QRCodeDialog(
                dialog.getPathStatic(), dialog.getQrListener(),
                QrSaveCallback(dialog)
            )
            qrCodeDialog.show()
        } else {
            ToastUtil.show("邀请码生成失败")
        }
        // The invite dialog's cancel action fires in both branches.
        dialog.getCancelStatic().performClick()
    }
}
