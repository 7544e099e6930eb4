/*
 * Toggles camera facing, marks the switch button to match, and reposts the goneTaskOf task on the
 * view 15 seconds later.
 */
package com.galleza.lovemeet.link

import android.view.View
import android.widget.TextView
import com.galleza.lovemeet.R

fun VideoLinkOne2OneActivity.switchCameraBlock(v: View) {
    v.removeCallbacks(goneTaskOf(this))

    model.isFrontCamera = !model.isFrontCamera
    findViewById<TextView>(R.id.link_switch_camera).isSelected = model.isFrontCamera
    mixer?.switchCameraFacing()

    v.postDelayed(goneTaskOf(this), 15_000)
}
