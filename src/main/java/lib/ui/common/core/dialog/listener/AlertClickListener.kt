package lib.ui.common.core.dialog.listener

import android.app.Dialog
import android.content.DialogInterface
import android.view.ViewTreeObserver

/**
 * A dialog button's listener that lets go of the caller's listener once the dialog's window is
 * gone, so a click message still queued does not keep the caller alive.
 */
class AlertClickListener(private var delegate: DialogInterface.OnClickListener?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        delegate?.onClick(dialog, which)
    }

    fun bind(dialog: Dialog) {
        dialog.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
            override fun onWindowAttached() {}
            override fun onWindowDetached() {
                delegate = null
            }
        })
    }
}
