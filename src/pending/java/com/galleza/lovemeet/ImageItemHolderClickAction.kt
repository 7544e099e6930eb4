/*
 * Captures holder and position so run can later pass holder.activity, holder.data and position to
 * TimelinePostActivity.onClickImage.
 */
package com.galleza.lovemeet

import android.view.View

class ImageItemHolderClickAction(val holder: TimelinePostActivity.ImageItemHolder, val position: Int, val view: View) {
    fun run() {
        TimelinePostActivity.onClickImage(holder.activity, holder.data, position)
    }
}
