/*
 * Toggles the camera through activity.model on the main thread, then updates the views to match
 * the new state. The switch's selected flag and label are set from that state. The local avatar
 * and tips are shown only while the camera is off.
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

/**
 * 摄像头开关点击
 */
class MediaSwitchClickListener(private val activity: VideoLinkOne2OneActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // Flips the current state. Every view below reads isCameraEnabled again after this
            // call, so it sees the new value. For example, going from on to off gives selected
            // true, the label 开启摄像头, and the avatar and tips VISIBLE.
            activity.model.setCameraEnabled(!activity.model.isCameraEnabled())
            activity.findViewById<TextView>(R.id.link_switch_media_calling).apply {
                // A selected view marks the camera as off.
                isSelected = !activity.model.isCameraEnabled()
                text = if (!activity.model.isCameraEnabled()) {
                    "开启摄像头"
                } else {
                    "关闭摄像头"
                }
            }
            // With the camera on, the avatar and tips are GONE, so they take no layout space. With
            // it off, they are VISIBLE.
            activity.findViewById<SafetySimpleDraweeView>(R.id.link_me_avatar).apply {
                visibility = if (!activity.model.isCameraEnabled()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            activity.findViewById<TextView>(R.id.link_me_tips).apply {
                visibility = if (!activity.model.isCameraEnabled()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }.attachView(v)
    }

}
