/*
 * Closes the QR code dialog on a click. Repeat clicks flagged by ClickDebouncer return early.
 * Otherwise dismissDialog runs on Dispatchers.Main, and the launched job is bound to the clicked
 * view.
 */
package com.quavatro.ingkee.common.widget.view

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.coroutine.job.binding.ViewJobBinder
import app.base.ui.view.click.util.ClickDebouncer

class QRCodeCloseClickListener(
    private val dialog: InviteUserDialog.QRCodeDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isRepeatClick(view)) {
            return
        }
        ViewJobBinder.bind(
            GlobalScope.launch(Dispatchers.Main) {
                dialog.dismissDialog()
            },
            view
        )
    }
}
