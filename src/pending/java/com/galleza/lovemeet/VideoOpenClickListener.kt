package com.galleza.lovemeet

import android.view.View
import app.common.base.util.attachView
import app.lib.base.core.view.click.ClickDebouncer
import com.galleza.lovemeet.TimelinePostActivity.VideoItemHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoOpenClickListener(private val activity: TimelinePostActivity, private val holder: VideoItemHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // Repeated taps on the same view are dropped.
        if (ClickDebouncer.isRepeatedClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // Nothing happens when the holder has no video data.
            holder.videoData?.let {
                activity.onClickVideo(it)
            }
        }.attachView(view)
    }

}
