/*
 * Flips the camera-on flag in the activity's model when tapped and redraws the three views that
 * depend on it. Afterwards the toggle button is selected and offers to turn the camera on only
 * while it is off, and the user's own avatar and tip show only in that state.
 */
package com.galleza.lovemeet.link

import android.view.View
import android.widget.TextView
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CameraToggleClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return

        attachView(GlobalScope.launch(Dispatchers.Main) {
            // The flag is flipped first because every view update below reads the new value.
            activity.model.isCameraOn = !activity.model.isCameraOn
            activity.findViewById<TextView>(R.id.link_switch_media_ringing).run {
                isSelected = !activity.model.isCameraOn
                text = if (activity.model.isCameraOn) "关闭摄像头" else "开启摄像头"
            }
            activity.findViewById<SafetySimpleDraweeView>(R.id.link_me_avatar).run {
                visibility = if (activity.model.isCameraOn) View.GONE else View.VISIBLE
            }
            activity.findViewById<TextView>(R.id.link_me_tips).run {
                visibility = if (activity.model.isCameraOn) View.GONE else View.VISIBLE
            }
        }, v)
    }
}
