/*
 * Checks the follow tab of the home timeline. With twelve posts from a followed user, the list
 * must end up showing all of them, newest first. The test opens the timeline tab and selects the
 * second sub-tab. It then lays the list out very tall, so every row binds, as a scroll to the end
 * would. The After method calls drainImQueue once each test ends.
 */
package com.galleza.lovemeet.timeline

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.TimelineApi
import backend.UserApi
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.chat.drainImQueue
import com.galleza.lovemeet.signInReturning
import com.ogaclejapan.smarttablayout.SmartTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimelineLoadMoreTest {

    init {
        BackendServer.start()
    }

    @After
    fun drain() = drainImQueue()

    @Test
    fun theFollowListLoadsItsNextPageWhenItsEndIsShown() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val me = signInReturning("13800003851")
        UserApi.putUser(3852, "followed", 0, "1995-01-01")
        UserApi.follow(me.uid, 3852)
        // One more than the stand-in's page of 10 and one more again.
        repeat(12) { TimelineApi.addPost(3852, "followed post $it") }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        home.findViewById<View>(R.id.tab_timeline)!!.performClick()
        awaitMain { home.findViewById<SmartTabLayout>(R.id.timelineTabLayout) != null }
        home.findViewById<SmartTabLayout>(R.id.timelineTabLayout)!!.getTabAt(1).performClick()
        val pages = home.findViewById<ViewPager>(R.id.timelineViewPager)!!
        val list = (pages.getChildAt(1) as ViewGroup).findViewById<RecyclerView>(R.id.postList)!!
        // The texts of the rows laid out, in order; laying them out binds them as a scroll would.
        fun shown(): List<String?> {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 20000)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.timelineContent)?.text?.toString() }
        }
        awaitMain { shown().count { it != null } == 12 }
        // 11 downTo 0 lists the posts in reverse order of adding, which is newest first.
        assertEquals((11 downTo 0).map { "followed post $it" }, shown().filterNotNull())
        // One footer row closes the list, after the last post.
        assertEquals(13, list.adapter!!.itemCount)
        assertEquals(null, shown().last())
    }
}
