/*
 * Opens the image picker from the group chat when the album button is tapped, ignoring clicks the
 * debouncer judges too fast.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.job.attachView
import app.core.base.log.Logger
import app.core.base.media.picker.ImagePicker
import app.core.base.ui.widget.click.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 选择相册图片
 */
class AlbumClickListener(
    private val activity: FamilyGroupChatActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log("onAlbumClick(): $v".makeLogMsg())
            // Each tap builds a new AlbumSelectListener for the same activity, and that listener
            // hands the picked paths back to it.
            ImagePicker.selectPhotos(activity, false, 1f, 4, AlbumSelectListener(activity))
        }.attachView(v)
    }
}
