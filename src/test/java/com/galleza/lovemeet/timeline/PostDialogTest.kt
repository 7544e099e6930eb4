/*
 * Posts two photos with text through TimelinePostDialog against the backend. photo writes a real
 * 40 by 30 PNG to the cache, so each MediaBean points at a file that can be uploaded. The dialog
 * is shown with both photos, the text is set and send is clicked. The test then waits for a post
 * by uid 3601 and for the dialog to leave. It checks the post's text, its two images and at least
 * two image uploads in the request log.
 */
package com.galleza.lovemeet.timeline

import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.common.util.MediaBean
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.TimelineApi
import com.galleza.lovemeet.R
import com.galleza.lovemeet.TimelinePostDialog
import com.galleza.lovemeet.util.MediaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PostDialogTest {

    /**
     * Keeping the server that start returns gives access to its request log for the upload count.
     */
    private val backend = BackendServer.start()

    private fun photo(activity: AppCompatActivity, name: String) = File(activity.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.absolutePath

    @Test
    fun twoPhotosWithTextArePostedAfterTheirUpload() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // A fixed uid and session let the post be found afterwards by uid 3601.
        UserManager.ins().login(3601, "s-3601")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val media = listOf("a.png", "b.png").mapIndexed { i, name -> MediaBean("$i", photo(activity, name), "$i", MediaType.IMAGE) }
        val dialog = TimelinePostDialog(activity)
        dialog.setMedia(media, MediaType.IMAGE)
        dialog.show()
        awaitMain { dialog.isShowing }
        dialog.contentView().findViewById<EditText>(R.id.timelinePostText)!!.setText("two pictures")
        dialog.contentView().findViewById<View>(R.id.timelinePostSend)!!.performClick()
        awaitMain { TimelineApi.posts.any { it.get("uid").asInt == 3601 } && !dialog.isAdded }
        val post = TimelineApi.posts.first { it.get("uid").asInt == 3601 }.getAsJsonObject("content")
        assertEquals("two pictures", post.get("text").asString)
        assertEquals(2, post.getAsJsonArray("images").size())
        assertTrue(backend.log.count { it == "POST upload/image" } >= 2)
    }
}
