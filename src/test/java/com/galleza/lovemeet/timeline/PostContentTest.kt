/*
 * Opens the full-screen post content viewer through its Builder and checks what it shows. open
 * starts TimelinePostContentActivity from a bare host with the content and a start index, then
 * builds the activity from the captured intent. Images must appear in a pager at that index with a
 * position label, and a video must appear in its own view. A tap on either closes the screen, and
 * a video without a url must close at once with a toast.
 */
package com.galleza.lovemeet.timeline

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.hosts.awaitMain
import com.galleza.lovemeet.TimelineContentImageView
import com.galleza.lovemeet.TimelineContentVideoView
import com.galleza.lovemeet.TimelinePostContentActivity
import com.galleza.lovemeet.bean.TimelineContent
import com.galleza.lovemeet.bean.TimelineImageContent
import com.galleza.lovemeet.bean.TimelineVideoContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PostContentTest {

    private fun open(content: TimelineContent, indicator: Int): TimelinePostContentActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TimelinePostContentActivity.Builder(host, content, indicator).start()
        return Robolectric.buildActivity(TimelinePostContentActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
    }

    @Test
    fun imagesOpenAtTheTappedOneAndATapCloses() {
        val images = listOf("http://img/a.png", "http://img/b.png", "http://img/c.png").map { TimelineImageContent(it) }
        // The indicator is the zero-based start page: 1 selects the second of three images, so the
        // pager sits on item 1 and the label reads 2/3.
        val screen = open(TimelineContent(images, null, 0, "three"), 1)
        awaitMain { screen.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) is TimelineContentImageView }
        val view = screen.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as TimelineContentImageView
        val pager = view.getChildAt(0) as ViewPager
        assertEquals(1, pager.currentItem)
        assertEquals("2/3", (view.getChildAt(1) as TextView).text.toString())
        pager.getChildAt(0).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aTapOnTheVideoCloses() {
        val screen = open(TimelineContent(emptyList(), TimelineVideoContent("http://video/a.mp4", "http://img/cover.png"), 1, ""), 0)
        awaitMain { screen.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) is TimelineContentVideoView }
        screen.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0).performClick()
        awaitMain { screen.isFinishing }
    }

    @Test
    fun aVideoWithoutUrlIsNotOpened() {
        // With an empty video url the activity is already finishing after setup, so it is checked
        // without a wait.
        val screen = open(TimelineContent(emptyList(), TimelineVideoContent("", "http://img/cover.png"), 1, ""), 0)
        assertTrue(screen.isFinishing)
        assertEquals("数据异常，请连续客服人员", ShadowToast.getTextOfLatestToast())
    }
}
