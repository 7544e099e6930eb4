/*
 * Toggles selection of an image row in the media pick dialog: a click that passes the debounce
 * check launches a main-dispatcher coroutine that logs the position and selected state, then calls
 * the dialog's unselect or select method with the adapter position.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.base.log.Logger
import app.common.base.ui.view.click.ClickDebouncer
import app.ext.view.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ImageSelectClickListener(private val holder: TimelineMediaPickDialog.ImageHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log(makeLogMsg("select click.${holder.adapterPosition}, ${holder.selectView.isSelected}"))
            // The branch reads the clicked view's selected flag, while the log line reads
            // holder.selectView.
            if (v.isSelected) {
                holder.dialog.unselectedPhotoItem(holder.adapterPosition)
            } else {
                holder.dialog.selectedPhotoItem(holder.adapterPosition)
            }
        }.attachView(v)
    }
}
