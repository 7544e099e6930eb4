/*
 * Tests the timeline data layer against the backend. It covers a user's posts loaded into the
 * repository store through UserModelRepositoryGlue, the follow feed paged by version through
 * TimelineViewModel, and the removal of stored posts once the backend has none. The Before method
 * signs in as uid 3001 for every test. Observers are bound to a hand-made LifecycleOwner, so
 * LiveData delivers values without an activity.
 */
package com.galleza.lovemeet.timeline

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.TimelineApi
import backend.UserApi
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.repository.user.UserModelRepository
import com.galleza.lovemeet.repository.user.UserTimelineWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.viewmodel.TimelineViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The backend and the user store are one per process: each test keeps to its own uids.
@RunWith(RobolectricTestRunner::class)
class TimelineDataTest {

    private val backend = BackendServer.start()
    private val repository = UserModelRepository.create()

    /**
     * LiveData delivers only to owners that are at least STARTED, so the registry is moved
     * straight to RESUMED.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @Before
    fun signIn() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserManager.ins().login(3001, "s-3001")
    }

    @Test
    fun aUsersPostsAreFetchedNewestFirstAndThenOlderIntoTheStore() {
        UserApi.putUser(3002, "poster", 0, "1996-01-01")
        val ids = (1..12).map { TimelineApi.addPost(3002, "post $it", "http://img/$it.png") }
        // Counting feed_list requests before observing leaves out calls that earlier tests made to
        // the shared log.
        val before = backend.log.count { it == "POST api/post/feed_list" }
        var seen: UserTimelineWrapper? = null
        UserModelRepositoryGlue.get(3002).observerUserTimelines(owner, Observer { seen = it })
        awaitMain { seen?.timelines?.size == 12 }
        assertEquals(ids.toSet(), seen!!.timelines.map { it.postId }.toSet())
        // Twelve posts must take exactly two feed_list requests, one for the newest page and one
        // for the older rest.
        assertEquals(before + 2, backend.log.count { it == "POST api/post/feed_list" })
    }

    @Test
    fun theFollowFeedHoldsOnlyFollowedUsersPostsPageByPage() {
        UserApi.putUser(3003, "followed", 1, "1990-01-01")
        UserApi.putUser(3004, "stranger", 1, "1990-01-01")
        UserApi.follow(3001, 3003)
        val ids = (1..12).map { TimelineApi.addPost(3003, "f$it") }
        TimelineApi.addPost(3004, "not followed")
        val model = TimelineViewModel()
        val pages = mutableListOf<List<TimelinePost>?>()
        model.loadFollowData(0) { pages.add(it?.data?.list) }
        awaitMain { pages.size == 1 }
        // The second page is requested with the version that the first call left in
        // nextFollowVersion.
        model.loadFollowData(model.nextFollowVersion) { pages.add(it?.data?.list) }
        awaitMain { pages.size == 2 }
        // Together the two pages must hold the followed user's twelve posts newest first, with the
        // stranger's post in neither.
        assertEquals(ids.reversed(), pages.flatMap { it!! }.map { it.post.postId })
        assertEquals("followed", pages[0]!![0].user!!.nick)

        var recommended: List<TimelinePost>? = null
        model.loadRecommendData { recommended = it }
        awaitMain { recommended != null }
        assertEquals("not followed", recommended!![0].post.content.text)
    }

    @Test
    fun aUserWithNoPostsLeftHasTheStoredOnesRemoved() {
        UserApi.putUser(3005, "leaver", 0, "1996-01-01")
        TimelineApi.addPost(3005, "soon gone")
        var seen: UserTimelineWrapper? = null
        UserModelRepositoryGlue.get(3005).observerUserTimelines(owner, Observer { seen = it })
        awaitMain { seen?.timelines?.size == 1 }

        // Marking every backend post of 3005 as deleted and then asking for timelines again leaves
        // the backend with none for that user. That must empty the local store for uid 3005.
        TimelineApi.posts.filter { it.get("uid").asInt == 3005 }.forEach { it.addProperty("is_delete", 1) }
        UserModelRepositoryGlue.get(3005).timelines()
        awaitMain { repository.timelineRepository().all(3005).isEmpty() }
    }
}
