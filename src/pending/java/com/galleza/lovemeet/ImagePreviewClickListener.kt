/*
 * Opens the media pick dialog's preview for an image row: a click that passes the ClickDebouncer
 * check launches a main-dispatcher coroutine that logs the holder's adapter position and hands it
 * to the dialog's toPreview.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.base.log.Logger
import app.common.base.ui.view.click.ClickDebouncer
import app.ext.view.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ImagePreviewClickListener(private val holder: TimelineMediaPickDialog.ImageHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log(makeLogMsg("mediaPickDialog: imagePreview adapterPosition: ${holder.adapterPosition}"))
            holder.dialog.toPreview(holder.adapterPosition)
        }.attachView(v)
    }
}
