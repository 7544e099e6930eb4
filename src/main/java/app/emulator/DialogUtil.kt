/*
 * Show and dismiss do nothing when the dialog's activity is finishing or destroyed. The three
 * aliases at the end forward to these same two methods.
 */
package app.emulator

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper

/** Shows and dismisses dialogs only while their activity is still alive. */
object DialogUtil {

    private fun Dialog.activityAlive(): Boolean {
        var ctx = context
        // The context is unwrapped until an Activity appears. A chain with no Activity behind it,
        // such as the application context, counts as alive.
        while (ctx is ContextWrapper && ctx !is Activity) ctx = ctx.baseContext
        return ctx !is Activity || (!ctx.isFinishing && !ctx.isDestroyed)
    }

    @JvmStatic
    fun show(dialog: Dialog?) {
        if (dialog != null && !dialog.isShowing && dialog.activityAlive()) dialog.show()
    }

    @JvmStatic
    fun dismiss(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing && dialog.activityAlive()) {
            try {
                dialog.dismiss()
            } catch (e: IllegalArgumentException) {
                // the window was already gone
            }
        }
    }

    @JvmStatic fun showDialog(dialog: Dialog?) = show(dialog)
    @JvmStatic fun dismissDialog(dialog: Dialog?) = dismiss(dialog)
    @JvmStatic fun dismissSafely(dialog: Dialog?) = dismiss(dialog)
}
