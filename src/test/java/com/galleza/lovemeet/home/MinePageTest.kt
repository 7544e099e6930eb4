/*
 * Checks the me tab. MinePageFragment must show the signed-in user's name and the follower, mutual
 * and following counts built from the backend's follow graph. HomeActivity must fetch those counts
 * again each time the tab is selected. The backend is started from the constructor, which JUnit
 * runs for each test, so it is up before any test body.
 */
package com.galleza.lovemeet.home

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.BackendServer
import backend.UserApi
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.MinePageFragment
import com.galleza.lovemeet.R
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MinePageTest {

    init {
        BackendServer.start()
    }

    /**
     * Reads a TextView's text by id; the !! makes a missing view fail the test at once.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun meTabShowsTheSignedInUserAndTheirFriendCounts() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(3301, "mine", 1, "1995-05-05")
        UserApi.putUser(3302, "friend", 0, "1996-06-06")
        UserApi.putUser(3303, "fan", 0, "1997-07-07")
        // 3301 and 3302 follow each other and 3303 follows 3301. That gives 3301 two followers,
        // one mutual and one following.
        UserApi.follow(3301, 3302)
        UserApi.follow(3302, 3301)
        UserApi.follow(3303, 3301)
        UserManager.ins().login(3301, "s-3301")

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MinePageFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        awaitMain { text(view, R.id.userPageName) == "mine" && text(view, R.id.minePageFollower) == "2" }
        assertEquals("1", text(view, R.id.minePageMutual))
        assertEquals("1", text(view, R.id.minePageFollowing))
        // The tasks dot is expected to be visible for this fresh user.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.userPageTasksDot)!!.visibility)
    }

    @Test
    fun theCountsAreFetchedAgainEachTimeTheTabShows() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val fan = AccountApi.signIn("13800003311").uid
        val first = AccountApi.signIn("13800003312").uid
        val second = AccountApi.signIn("13800003313").uid
        listOf(fan, first, second).forEach { UserApi.putUser(it, "user$it", 0, "1996-06-06") }
        // The app sign-in comes last, so the other three accounts already exist when home loads.
        val me = signInReturning("13800003314").uid
        UserApi.follow(fan, me)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        home.findViewById<View>(R.id.tab_mine)!!.performClick()
        awaitMain { text(home.window.decorView, R.id.minePageFollower) == "1" }
        // a fetch still running is not asked again, so the first one ends before the tab shows again
        val social = UserModelRepositoryGlue.forCurrentUser().repository.socialStrategy()!!
        awaitMain { !social.isSubscribed(me) }
        home.findViewById<View>(R.id.tab_home)!!.performClick()
        // The follows are added while another tab is showing, so the following count of 2 can only
        // come from a new fetch when the me tab is selected again.
        UserApi.follow(me, first)
        UserApi.follow(me, second)
        home.findViewById<View>(R.id.tab_mine)!!.performClick()
        awaitMain { text(home.window.decorView, R.id.minePageFollowing) == "2" }
    }
}
