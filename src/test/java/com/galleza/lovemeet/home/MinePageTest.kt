package com.galleza.lovemeet.home

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.UserApi
import com.galleza.lovemeet.MinePageFragment
import com.galleza.lovemeet.R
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

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun meTabShowsTheSignedInUserAndTheirFriendCounts() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(3301, "mine", 1, "1995-05-05")
        UserApi.putUser(3302, "friend", 0, "1996-06-06")
        UserApi.putUser(3303, "fan", 0, "1997-07-07")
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
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.userPageTasksDot)!!.visibility)
    }
}
