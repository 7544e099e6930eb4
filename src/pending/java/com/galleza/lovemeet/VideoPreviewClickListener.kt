/*
 * Opens the dialog's preview for a video row only when the holder's isValidDuration accepts its
 * bean. A debounced click launches a main-dispatcher coroutine that either shows a toast or calls
 * toPreview with the adapter position.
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

class VideoPreviewClickListener(private val holder: TimelineMediaPickDialog.VideoHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log(makeLogMsg("mediaPickDialog: imagePreview adapterPosition: ${holder.adapterPosition}"))
            if (!holder.isValidDuration(holder.bean)) {
                ToastUtil.show("视频时长不能小于5s或大于30s")
                // This returns from the coroutine only, so toPreview is skipped for a rejected
                // video.
                return@launch
            }
            holder.dialog.toPreview(holder.adapterPosition)
        }.attachView(v)
    }
}
