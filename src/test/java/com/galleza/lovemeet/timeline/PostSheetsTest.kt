/*
 * Checks that PostActionDialog shows a single action chosen by whether the viewer owns the post.
 * The owner's sheet offers delete and passes 2 to its callback; anyone else's offers report and
 * passes 1. tap shows the sheet, idles the main looper so its view exists, and clicks the action
 * it exposes. Both callbacks add to one list, so its order must be 2 then 1.
 */
package com.galleza.lovemeet.timeline

import android.os.Looper
import android.widget.TextView
import app.hosts.awaitMain
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.view.PostActionDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostSheetsTest {

    private val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun tap(sheet: PostActionDialog): TextView {
        sheet.show()
        shadowOf(Looper.getMainLooper()).idle()
        return sheet.action.also { it.performClick() }
    }

    @Test
    fun theAuthorDeletesAPostAndAnyoneElseReportsIt() {
        val actions = mutableListOf<Int>()
        val own = PostActionDialog(home, true) { actions.add(it) }
        assertEquals("删除动态", tap(own).text)
        awaitMain { actions.size == 1 }
        awaitMain { !own.isAdded }

        val other = PostActionDialog(home, false) { actions.add(it) }
        assertEquals("举报动态", tap(other).text)
        awaitMain { actions.size == 2 }
        assertEquals(listOf(2, 1), actions)
    }
}
