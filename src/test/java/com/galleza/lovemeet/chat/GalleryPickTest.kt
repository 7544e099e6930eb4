/*
 * Runs the gallery picker alone, opened with the same extras the chat's album button uses, over a
 * photo provider that yields three items. The test picks the third cell and then the first. It
 * lays the grid out again after each click so the view holders reflect the new selection. It then
 * checks the numbered badges, the confirm label and the returned result. The result lists the
 * pictures in the order they were picked, not in grid order.
 */
package com.galleza.lovemeet.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.hosts.awaitMain
import com.galleza.lovemeet.R
import com.galleza.lovemeet.timeline.PhotoStore
import com.quavatro.ingkee.common.widget.gallery.GalleryActivity
import com.quavatro.ingkee.common.widget.gallery.GalleryResultParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GalleryPickTest {

    @Test
    fun picturesPickedInOrderReturnToTheChat() {
        // Registers the photo provider under the "media" authority, where the picker's query finds
        // the photos.
        Robolectric.setupContentProvider(PhotoStore::class.java, "media")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // As the chat's album button opens the picker.
        val intent = Intent(host, GalleryActivity::class.java)
            .putExtra("extra.show.video", false)
            .putExtra("extra.use.event", false)
            .putExtra("extra.token", host.hashCode())
        val picker = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.gallery_recycler)!!
        // The photos load asynchronously, so the test polls until the adapter holds all three.
        awaitMain { grid.adapter!!.itemCount == 3 }
        // Runs pending main-thread work, then measures and lays out the grid at a fixed 1080 by
        // 2000. findViewHolderForAdapterPosition returns null for a position that has not been
        // laid out.
        fun relayout() {
            shadowOf(Looper.getMainLooper()).idle()
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 1080, 2000)
        }
        relayout()
        fun cell(i: Int) = grid.findViewHolderForAdapterPosition(i)!!.itemView
        cell(2).findViewById<View>(R.id.gallery_select_container)!!.performClick()
        relayout()
        cell(0).findViewById<View>(R.id.gallery_select_container)!!.performClick()
        relayout()
        // The badges count picks in order: cell 2, picked first, shows 1, and cell 0 shows 2.
        assertEquals("1", cell(2).findViewById<TextView>(R.id.gallery_select_index)!!.text.toString())
        assertEquals("2", cell(0).findViewById<TextView>(R.id.gallery_select_index)!!.text.toString())
        val confirm = picker.findViewById<TextView>(R.id.gallery_confirm)!!
        // The confirm label carries the number of picks in parentheses.
        assertEquals("完成(2)", confirm.text.toString())

        confirm.performClick()
        assertTrue(picker.isFinishing)
        assertEquals(101, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent.getParcelableExtra<GalleryResultParam>("select_data")!!
        val names = result.selectedItems.map { File(it.picUrl).name }
        // The first photo name returned is photo3, because the third cell was picked first.
        assertEquals(listOf("photo3.png", "photo1.png"), names)
    }
}
