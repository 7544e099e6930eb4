/*
 * Toggles video playback for one list item when it is clicked. A paused player starts playing the
 * item's URL on the item's render view; otherwise the player pauses. The item's status icon is
 * hidden while playing and shown while paused, and the keyboard is hidden first.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.ImageView
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.TimelinePostActivity.VideoItemHolder
import com.galleza.lovemeet.custom.TextureRenderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoItemClickListener(private val activity: TimelinePostActivity, private val holder: VideoItemHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isRepeatedClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            activity.hideKeyboard()
            // The branch follows the state of the activity's shared player rather than this item,
            // so a click on any item pauses whatever is playing.
            if (activity.player.isPause()) {
                holder.itemView.findViewById<ImageView>(R.id.video_status).visibility = View.INVISIBLE
                activity.player.play(holder.videoData?.url, holder.itemView.findViewById<TextureRenderView>(R.id.video_render), true)
            }
            else {
                holder.itemView.findViewById<ImageView>(R.id.video_status).visibility = View.VISIBLE
                activity.player.pause()
            }
        }.attachView(view)
    }

}
