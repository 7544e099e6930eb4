/*
 * Drives the home screen's timeline tab against the local backend. The first test seeds a post by
 * another user and opens the tab. It checks that the post's row shows the author's name, and that
 * tapping the row starts the post screen carrying that post. The second test has a second account
 * like the signed-in user's post over HTTP. It then checks that the notice badge shows a count of
 * 1, and that tapping the badge opens the notices screen and hides the badge.
 */
package com.galleza.lovemeet.timeline

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.BackendServer
import backend.ConnApi
import backend.TimelineApi
import backend.UserApi
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.TimelineNotifyActivity
import com.galleza.lovemeet.TimelinePostActivity
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.chat.drainImQueue
import com.galleza.lovemeet.signInReturning
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimelineTabTest {

    /**
     * JUnit builds a new instance for each test method, so the backend is started before every
     * test. The same start() call is reused later to read the server's base URL.
     */
    init {
        BackendServer.start()
    }

    /**
     * Runs drainImQueue after every test, whether the test passed or failed.
     */
    @After
    fun drain() = drainImQueue()

    /** The rows of the timeline tab's recommend list, laid out. */
    private fun HomeActivity.rows(): List<View> {
        // Returns an empty list while the pager, or the list on its first page, is not yet in the
        // view tree. Callers can then keep waiting instead of failing.
        val pages = findViewById<ViewPager>(R.id.timelineViewPager) ?: return emptyList()
        val list = (pages.getChildAt(0) as? ViewGroup)?.findViewById<RecyclerView>(R.id.postList) ?: return emptyList()
        // RecyclerView adds its child rows only during layout, so the list is measured and laid
        // out by hand at 1080 by 10000 pixels. Rows that fall beyond that height are not returned.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 10000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theTimelineTabListsPostsAndATapOpensThePost() {
        // Waits until the app hosts are configured before any request is made.
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // Seeds user 3811 with a post on the backend. The returned postId is kept so it can be
        // compared with what the post screen receives.
        UserApi.putUser(3811, "poster", 0, "1995-01-01")
        val postId = TimelineApi.addPost(3811, "a post on the timeline")
        signInReturning("13800003812")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        home.findViewById<View>(R.id.tab_timeline)!!.performClick()
        // A local function, so the rows are looked up afresh on every call. It matches by content
        // text, so other posts on the tab do not affect the result.
        fun row() = home.rows().firstOrNull { it.findViewById<TextView>(R.id.timelineContent)?.text?.toString() == "a post on the timeline" }
        awaitMain { row() != null }
        assertEquals("poster", row()!!.findViewById<TextView>(R.id.timelineName)!!.text.toString())

        row()!!.performClick()
        // peekNextStartedActivity waits without consuming the intent. nextStartedActivity then
        // takes it, and its extra_post parcel must carry the seeded post id.
        awaitMain { shadowOf(home).peekNextStartedActivity() != null }
        val next = shadowOf(home).nextStartedActivity
        assertEquals(TimelinePostActivity::class.java.name, next.component?.className)
        assertEquals(postId, next.getParcelableExtra<TimelinePost>("extra_post")!!.post.postId)
    }

    @Test
    fun aLikeOnTheUsersPostShowsOnTheNoticeBadgeWhichOpensTheNotices() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val me = signInReturning("13800003822")
        val postId = TimelineApi.addPost(me.uid, "my post")
        val fan = AccountApi.signIn("13800003823")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Waits until the signed-in user is online on the connection API before the like is sent.
        awaitMain { ConnApi.online(me.uid) }

        // The like goes straight to the backend over HTTP as the second account, with its uid and
        // session as query parameters. The response is closed without being read.
        val like = BackendServer.start().baseUrl() + "api/post/like?post_id=$postId&uid=${fan.uid}&sid=${fan.session}"
        OkHttpClient().newCall(Request.Builder().url(like).build()).execute().close()
        val badge = home.findViewById<TextView>(R.id.timelineNotifyNum)!!
        // For the one like, the badge must become visible and read 1.
        awaitMain { badge.visibility == View.VISIBLE && badge.text.toString() == "1" }

        home.findViewById<View>(R.id.timelineNotify)!!.performClick()
        awaitMain { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(TimelineNotifyActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // Opening the notices hides the badge as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, badge.visibility)
    }
}
