/*
 * Robolectric tests for the friends screens, run against the in-process backend fakes. Each test
 * seeds users and follow relations through UserApi and logs in with UserManager. It then builds
 * the real activity from the intent the previous screen started. The first test goes from the Me
 * page's follower count into FriendListActivity, finds the fans page, and checks each row's
 * relation button and what a tap does to ProfileApi's follow state. The second opens the list
 * directly for a user who follows nobody and checks the empty state.
 */
package com.galleza.lovemeet.friends

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.ProfileApi
import backend.UserApi
import com.galleza.lovemeet.FriendListActivity
import com.galleza.lovemeet.MinePageFragment
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.FriendListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FriendListTest {

    /**
     * Starting the backend in the initializer runs it for each test instance, before any request
     * the test triggers.
     */
    init {
        BackendServer.start()
    }

    @Test
    fun theMeTabsFanCountOpensTheFansWhoAreFollowedBackOrUnfollowed() {
        // Waits for the app host to be configured before seeding and logging in, since the screens
        // load their data from it.
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(3401, "me", 1, "1995-05-05")
        UserApi.putUser(3402, "friend", 0, "1996-06-06")
        UserApi.putUser(3403, "fan", 0, "1997-07-07")
        // 3401 and 3402 follow each other, while 3403 follows 3401 only. So 3401 has exactly two
        // fans, one mutual and one one-way, and the wait for two rows below depends on that.
        UserApi.follow(3401, 3402)
        UserApi.follow(3402, 3401)
        UserApi.follow(3403, 3401)
        UserManager.ins().login(3401, "s-3401")

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val mine = MinePageFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        // The click on the Me page's follower count only records a started intent. Robolectric
        // does not launch it, so FriendListActivity is built from that captured intent.
        mine.requireView().findViewById<TextView>(R.id.minePageFollower)!!.performClick()
        awaitMain { shadowOf(host).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(FriendListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // The activity holds several FriendListFragment pages. The one whose friend_list_type
        // argument is 2 is the fans list this test reads.
        val fans = screen.supportFragmentManager.fragments.filterIsInstance<FriendListFragment>()
            .first { it.requireArguments().getInt("friend_list_type") == 2 }
        val list = fans.requireView().findViewById<RecyclerView>(R.id.friendListRecyclerView)!!
        // Both the adapter count and the attached child count must reach 2, because button() only
        // searches rows that are attached to the RecyclerView.
        awaitMain { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        // Finds the attached row whose item_name text equals name and returns its follow_btn. It
        // throws NoSuchElementException if no such row is attached.
        fun button(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_name)!!.text == name }.findViewById<TextView>(R.id.follow_btn)!!

        // For the mutual friend the button reads relation_both, and tapping it unfollows 3402,
        // which the wait confirms through ProfileApi.
        assertEquals(screen.getString(R.string.relation_both), button("friend").text)
        button("friend").performClick()
        awaitMain { !ProfileApi.isFollowing(3401, 3402) }

        // For the one-way fan the button reads relation_be_followed. Tapping it follows back, so
        // isFollowing(3401, 3403) goes from false to true.
        assertEquals(screen.getString(R.string.relation_be_followed), button("fan").text)
        assertFalse(ProfileApi.isFollowing(3401, 3403))
        button("fan").performClick()
        awaitMain { ProfileApi.isFollowing(3401, 3403) }
    }

    @Test
    fun aUserFollowingNobodySeesTheFollowingTabEmpty() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(3411, "alone", 1, "1995-05-05")
        UserManager.ins().login(3411, "s-3411")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Starting the Builder with 0 opens the pager on its first page, as the assertion below
        // checks; the page whose friend_list_type is 1 is the following list.
        FriendListActivity.Builder(host, 0).start()
        val screen = Robolectric.buildActivity(FriendListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        assertEquals(0, screen.findViewById<ViewPager>(R.id.friendListViewPager)!!.currentItem)
        val following = screen.supportFragmentManager.fragments.filterIsInstance<FriendListFragment>()
            .first { it.requireArguments().getInt("friend_list_type") == 1 }.requireView()
        // The empty view only becomes visible once loading has finished, so its visibility is
        // awaited before the tip text is compared.
        awaitMain { following.findViewById<View>(R.id.friendListEmpty)!!.visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.no_following_content), following.findViewById<TextView>(R.id.friendListEmptyTips)!!.text)
    }
}
