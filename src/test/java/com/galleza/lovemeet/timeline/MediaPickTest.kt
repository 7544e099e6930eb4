/*
 * Drives the timeline media picker against a ContentProvider registered for the media authority.
 * PhotoStore answers image queries with three rows backed by real files in the cache directory.
 * The test opens TimelineMediaPickDialog with a limit of 2, lays out its grid so that view holders
 * exist, and selects items out of order. The third pick must be refused with a toast, and the next
 * button must hand the callback the chosen items in the order they were picked.
 */
package com.galleza.lovemeet.timeline

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.util.MediaBean
import app.hosts.awaitMain
import com.galleza.lovemeet.R
import com.galleza.lovemeet.TimelineMediaPickDialog
import com.galleza.lovemeet.util.MediaType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The device's media store, holding three photos of one album; each column asked for is filled. */
class PhotoStore : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
        // Rows get a value for exactly the projected columns, so a null projection yields a cursor
        // with no columns.
        val columns = projection ?: emptyArray()
        val cursor = MatrixCursor(columns)
        // Any uri without images in it gets an empty cursor.
        if (uri.toString().contains("images")) {
            (1..3).forEach { i ->
                val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo$i.png").apply { writeText("png $i") }
                // _data is the path of the file just written, so the picker gets a real file.
                // Every other column except the two bucket ones, including the id, gets the row
                // number, so rows 1 to 3 carry ids 1 to 3.
                cursor.addRow(columns.map { when (it) { "_data" -> file.absolutePath; "bucket_id" -> "camera"; "bucket_display_name" -> "Camera"; else -> "$i" } })
            }
        }
        return cursor
    }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class MediaPickTest {

    @Test
    fun photosArePickedInOrderUpToTheLimit() {
        Robolectric.setupContentProvider(PhotoStore::class.java, "media")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var picked: Pair<List<MediaBean>, MediaType>? = null
        val picker = TimelineMediaPickDialog(activity, 2) { list, type -> picked = Pair(list.toList(), type) }
        picker.show()
        awaitMain { picker.isShowing && (picker.contentView().findViewById<RecyclerView>(R.id.mediaPickRecyclerView)!!.adapter?.itemCount ?: 0) == 3 }
        val grid = picker.contentView().findViewById<RecyclerView>(R.id.mediaPickRecyclerView)!!
        // The grid is not laid out by a window here; measuring it and laying it out at 1080 by
        // 2000 creates the view holders that select looks up.
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 2000)
        fun select(i: Int) = grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.mediaPickSelect)!!.performClick()
        // Picking positions 2 and then 0 reaches the limit of 2. Position 1 is the third pick and
        // is refused, and position 2, picked first, shows order 1 and yields id 3 first.
        select(2)
        select(0)
        select(1)
        awaitMain { ShadowToast.getTextOfLatestToast() == "最多选择2张图片" }
        assertEquals("1", grid.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.mediaPickSelect)!!.text.toString())
        picker.contentView().findViewById<View>(R.id.mediaPickNext)!!.performClick()
        assertEquals(listOf("3", "1"), picked!!.first.map { it.id })
        assertEquals(MediaType.IMAGE, picked!!.second)
    }
}
