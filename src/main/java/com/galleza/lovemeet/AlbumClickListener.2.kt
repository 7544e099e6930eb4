/*
 * Handles the album button: after a debounce check, it launches a main-thread coroutine that logs
 * the click and opens the photo picker, then passes the paths of the chosen photos to the
 * activity's onImageSubmit.
 */
package com.galleza.lovemeet

import android.view.View
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.logger.Logger
import app.photo.ImagePicker
import app.common.util.attachView

class AlbumClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            Logger.log(makeLogMsg("onAlbumClick(): $view"))
            ImagePicker.pickPhotos(activity, false, 1f, 4, object : ImagePicker.PhotoPickListener {
                override fun onPicked(photos: List<PhotoInfo>) {
                    // A null or empty selection returns without calling onImageSubmit, so the
                    // activity only ever receives non-empty path lists.
                    if (photos.isNullOrEmpty()) return
                    activity.onImageSubmit(photos.map { it.path }.toMutableList())
                }
            })
        }
        attachView(job, view)
    }
}
