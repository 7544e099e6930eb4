package com.quavatro.ingkee.common.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A spinner shown while a request runs; it can't be cancelled unless [cancelable]. */
open class InkeLoadingDialog @JvmOverloads constructor(context: Context, cancelable: Boolean = false) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(cancelable)
    }

    fun showDialog() = show()

    /** Dismisses the dialog if it is showing. */
    fun dismissDialog() {
        if (isShowing) dismiss()
    }
}
