package lib.common.android.ui.base.listener

import android.app.Dialog
import android.content.DialogInterface
import android.view.ViewTreeObserver

/**
 * A dialog's show listener that lets go of the caller's listener once the dialog's window is gone,
 * so the dialog's queued show message does not keep the caller alive.
 */
class ShowListenerWrapper(private var delegate: DialogInterface.OnShowListener?) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface?) {
        delegate?.onShow(dialog)
    }

    fun attachTo(dialog: Dialog) {
        dialog.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
            override fun onWindowAttached() {}
            override fun onWindowDetached() {
                delegate = null
            }
        })
    }
}
