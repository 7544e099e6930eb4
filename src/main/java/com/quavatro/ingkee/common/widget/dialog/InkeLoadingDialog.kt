package com.quavatro.ingkee.common.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A spinner shown while a request runs; it can't be cancelled. */
class InkeLoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }
}
