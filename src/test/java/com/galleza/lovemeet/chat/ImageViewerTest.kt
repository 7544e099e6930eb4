/*
 * Drives the chat image viewer, an IKPhotoPresent bound to a MessageImageView, in a bare activity.
 * It opens two items at index 1 and saves that image through the more menu. It then checks that
 * two back key events detach the viewer from the window.
 */
package com.galleza.lovemeet.chat

import android.os.Looper
import android.view.KeyEvent
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.common.util.StorageUtils
import app.report.ShareItem
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.IKPhotoPresent
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.MessageImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImageViewerTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A ShareItem carries the image URL in title and the message id in content.
     */
    private fun item(url: String, msgId: String) = ShareItem().also { it.title = url; it.content = msgId }

    @Test
    fun chatImagesOpenAtTheTappedOneSaveAndCloseOnBack() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = MessageImageView(host)
        // As the chat's adapter opens a tapped image message.
        val present = IKPhotoPresent().apply {
            bind(host, view)
            setFitsSystemWindows(true)
            // Index 1 opens at the second item, which the pager's current item confirms below.
            setData(listOf(item("http://img/a.png", "1"), item("/sdcard/b.png", "2")), 1)
            addToWindow()
        }
        idle()
        assertTrue(present.decorView.isAttachedToWindow)
        assertEquals(1, view.findViewById<ViewPager>(R.id.message_image_viewpager)!!.currentItem)

        // Seeds the cache file image_2.png, whose number matches the shown item's message id 2,
        // before the save is tapped.
        StorageUtils.getCacheFile(host, "image_2.png", false).writeBytes(byteArrayOf(1, 2, 3))
        view.findViewById<android.view.View>(R.id.message_image_more)!!.performClick()
        val menu = ShadowDialog.getLatestDialog() as IkBottomSheetDialog
        val list = menu.findViewById<ListView>(R.id.listview)!!
        // The first row of the bottom sheet is the save action. Its view comes from the list's
        // adapter, so the click is made with a real row.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        idle()
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast())

        // Both a down and an up event are sent, as a real back press would send them.
        present.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        present.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        assertFalse(present.decorView.isAttachedToWindow)
    }
}
