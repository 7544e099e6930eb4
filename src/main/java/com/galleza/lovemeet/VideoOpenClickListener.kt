/*
 * Hands the clicked item's video to activity.onClickVideo on the main thread and skips clicks that
 * ClickDebouncer reports as repeated.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.TimelinePostActivity.VideoItemHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoOpenClickListener(private val activity: TimelinePostActivity, private val holder: VideoItemHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickDebouncer.isRepeatedClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // When the holder has no videoData, the click does nothing.
            holder.videoData?.let {
                activity.onClickVideo(it)
            }
        }.attachView(view)
    }

}
