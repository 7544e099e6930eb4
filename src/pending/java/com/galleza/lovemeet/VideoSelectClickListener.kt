/*
 * Toggles selection of a video row in the media pick dialog, keyed by the holder's bean rather
 * than its position. A debounced click launches a main-dispatcher coroutine that shows a toast
 * when isValidDuration refuses the bean, and otherwise flips the selection.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.base.log.Logger
import app.common.base.ui.view.click.ClickDebouncer
import app.common.base.ui.widget.toast.ToastUtil
import app.ext.view.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoSelectClickListener(private val holder: TimelineMediaPickDialog.VideoHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log(makeLogMsg("mediaPickDialog: videoPreview select click.${holder.adapterPosition}, ${holder.selectView.isSelected}"))
            if (!holder.isValidDuration(holder.bean)) {
                ToastUtil.show("视频时长不能小于5s或大于30s")
                // Leaving the coroutine here means a rejected video is neither selected nor
                // unselected.
                return@launch
            }
            // The current state of holder.selectView decides the direction: a selected view leads
            // to unselectedVideoItem.
            if (holder.selectView.isSelected) {
                holder.dialog.unselectedVideoItem(holder.bean)
            } else {
                holder.dialog.selectedVideoItem(holder.bean)
            }
        }.attachView(v)
    }
}
