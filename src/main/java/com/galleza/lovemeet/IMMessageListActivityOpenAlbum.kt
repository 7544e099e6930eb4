/*
 * Opens the gallery screen for a result with request code 101, passing false for the video and
 * event extras and the activity's hash code as a token.
 */
package com.galleza.lovemeet

import android.content.Intent
import android.view.View
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.common.widget.gallery.GalleryActivity

class IMMessageListActivityOpenAlbum(private val activity: IMMessageListActivity, private val view: View) {
    fun run() {
        Logger.log(makeLogMsg("onAlbumClick(): $view"))
        val intent = Intent(activity, GalleryActivity::class.java)
        intent.putExtra("extra.show.video", false)
        intent.putExtra("extra.use.event", false)
        intent.putExtra("extra.token", activity.hashCode())
        activity.startActivityForResult(intent, 101)
    }
}
