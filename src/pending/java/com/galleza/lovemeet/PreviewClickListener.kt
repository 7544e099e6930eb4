/*
 * Opens a preview of the dialog's selected media on click by calling previewSelected on the main
 * dispatcher.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.coroutine.attachView
import app.ui.base.click.check.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PreviewClickListener(private val dialog: TimelineMediaPickDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // If the dialog is busy, the click does nothing.
            if (!dialog.isBusy())
                dialog.previewSelected()
        }
        attachView(job, view)
    }
}
