/*
 * On a click, passes the given QR code dialog to the static saveQRCodeStatic helper instead of
 * calling an instance method.
 */
package com.quavatro.ingkee.common.widget.view

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.coroutine.job.binding.ViewJobBinder
import lib.ui.view.click.check.guard.ClickDebouncer

class QRCodeSaveClickListener(
    private val dialog: InviteUserDialog.QRCodeDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Uses the ClickDebouncer from lib.ui.view.click.check.guard, so repeats return before any
        // coroutine starts.
        if (ClickDebouncer.isRepeatClick(view)) {
            return
        }
        // The save call starts on the main thread, and ViewJobBinder receives both the job and the
        // view.
        ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
            InviteUserDialog.QRCodeDialog.saveQRCodeStatic(dialog)
        }, view)
    }
}
