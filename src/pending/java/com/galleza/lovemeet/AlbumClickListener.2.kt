package com.galleza.lovemeet

import android.view.View
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.base.app.core.common.click.ClickDebouncer
import lib.base.app.log.Logger
import lib.base.app.photo.picker.ImagePicker
import lib.view.job.ext.attachView

class AlbumClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            Logger.log(makeLogMsg("onAlbumClick(): $view"))
            ImagePicker.pick(activity, false, 1f, 4, object : ImagePicker.PhotoPickListener {
                override fun onPhotoPicked(photos: MutableList<PhotoInfo>?) {
                    if (photos.isNullOrEmpty()) return
                    GroupChatActivity.onImageSubmitOf(activity, photos.map { it.path })
                }
            })
        }
        attachView(job, view)
    }
}
