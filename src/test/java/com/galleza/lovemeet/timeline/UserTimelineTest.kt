/*
 * Checks another user's page of posts. A seeded author with two posts is opened in the profile
 * screen, and its timeline entry must list both posts. Tapping a row starts the post screen
 * showing that post, and tapping the row's like records the like on the backend. A plain unit
 * check also covers the diff rule: a row keeps its identity by post id, while a changed like count
 * makes its contents differ.
 */
package com.galleza.lovemeet.timeline

import android.content.Intent
import android.os.SystemClock
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.TimelineApi
import backend.UserApi
import com.galleza.lovemeet.R
import com.galleza.lovemeet.TimelinePostActivity
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.UserTimelineDiffCallback
import com.galleza.lovemeet.repository.entity.UserTimelineEntity
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserTimelineTest {

    init {
        BackendServer.start()
    }

    /**
     * Lays the list out by hand so its rows are created. It then returns each row's content text,
     * skipping rows that have no userPageContent view.
     */
    private fun RecyclerView.rows(): List<String> {
        measure(0, 0)
        layout(0, 0, 1080, 10000)
        return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(R.id.userPageContent)?.text?.toString() }
    }

    @Test
    fun anotherUsersPageListsTheirPostsAndOneOpensThePost() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(3891, "author", 1, "1990-01-01")
        // The first post has one image and the second has two. Only the first post's id is kept,
        // for the like check at the end.
        val first = TimelineApi.addPost(3891, "first post", "http://img/1.png")
        TimelineApi.addPost(3891, "second post", "http://img/2.png", "http://img/3.png")
        // Only the signed-in uid is kept, because the backend records a like as "uid:postId".
        val me = signInReturning("13800003892").uid
        val profile = Robolectric.buildActivity(
            UserInfoActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UserInfoActivity::class.java).putExtra("user_id", 3891)
        ).setup().get()
        // The timeline entry may not exist right after setup, so it is waited for before the
        // click.
        awaitMain { profile.findViewById<TextView>(R.id.userInfoTimeline) != null }
        profile.findViewById<TextView>(R.id.userInfoTimeline)!!.performClick()

        // The bar title, built from the author's name, is the sign that the screen has switched to
        // the posts list.
        awaitMain { profile.findViewById<TextView>(R.id.barTitle)?.text == "author的动态" }
        val list = profile.findViewById<RecyclerView>(R.id.userInfoRecyclerView)!!
        // The texts are compared as a set, so the order of the two posts does not matter.
        awaitMain { list.rows().toSet() == setOf("first post", "second post") }

        // The row is found again by its text, because the test does not assume any layout order.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.userPageContent)?.text?.toString() == "first post" }
        row.performClick()
        awaitMain { shadowOf(profile).peekNextStartedActivity() != null }
        // The started intent is fed to a new post screen, which must show the tapped post's
        // content.
        val screen = Robolectric.buildActivity(TimelinePostActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        awaitMain { rowContent(screen) == "first post" }

        // the row's like goes to the server
        SystemClock.sleep(600)
        row.findViewById<TextView>(R.id.userPageLike)!!.performClick()
        // Both the signed-in uid and the first post id are needed to match the backend's
        // "uid:postId" entry.
        awaitMain { TimelineApi.likes.contains("$me:$first") }
    }

    @Test
    fun aPostWhoseLikesChangedIsTheSameRowWithNewContents() {
        // A shared postId means the same row, so it is updated in place. A likeNum of 1 against 2
        // makes the contents differ, so the row is bound again.
        val rule = UserTimelineDiffCallback()
        val before = UserTimelineEntity(postId = "p1", likeNum = 1)
        val after = UserTimelineEntity(postId = "p1", likeNum = 2)
        assertTrue(rule.areItemsTheSame(before, after))
        assertFalse(rule.areContentsTheSame(before, after))
    }

    /**
     * Lays out the post screen's list by hand and returns the first content text it finds. It
     * returns null while the list has no rows.
     */
    private fun rowContent(screen: TimelinePostActivity): String? {
        val list = screen.findViewById<RecyclerView>(R.id.post_list)!!
        list.measure(0, 0)
        list.layout(0, 0, 1080, 10000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.post_content)?.text?.toString() }.firstOrNull()
    }
}
