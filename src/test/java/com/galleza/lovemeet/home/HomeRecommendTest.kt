/*
 * Tests the home recommend grid, HomeRecommendFragment, against the local backend, whose user list
 * carries over between tests. Each test seeds users with UserApi and signs in by setting a session
 * and caching the user's own entity with a gender. It then shows the fragment in a bare activity
 * or inside HomeActivity and reads nicknames from the laid-out RecyclerView. Together the tests
 * cover gender filtering with online users first, the error view and its retry, paging and
 * refresh, opening a profile, and greeting then chatting.
 */
package com.galleza.lovemeet.home

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.UserApi
import com.galleza.lovemeet.R
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.viewmodel.HomeRecommendViewModel
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.IMMessageListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@RunWith(RobolectricTestRunner::class)
class HomeRecommendTest {

    /**
     * Starting the backend in a field initializer runs it before any test body; the first test
     * checks its log for the recommend request.
     */
    private val backend = BackendServer.start()

    private fun signIn(uid: Int, gender: Int) {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // Signs in locally with session "s-<uid>" and no server round trip. The cached entity
        // gives the app the user's gender, which the first test relies on.
        UserManager.ins().login(uid, "s-$uid")
        UserModelRepositoryGlue.get(uid).setUser(UserModelEntity().apply { this.uid = uid; this.gender = gender })
    }

    private fun show(host: Class<out AppCompatActivity> = AppCompatActivity::class.java): HomeRecommendFragment {
        val activity = Robolectric.buildActivity(host).setup().get()
        val fragment = HomeRecommendFragment()
        // commitNow attaches the fragment synchronously, so requireView works as soon as this
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun names(fragment: HomeRecommendFragment): List<String> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recommendRecyclerView)!!
        // Lays the list out 10000 px tall so the loaded rows become children. Names come back in
        // child order, one per child.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 10000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.recommendNick)!!.text.toString() }
    }

    @Test
    fun gridShowsUsersOfTheOtherGenderOnlineFirst() {
        UserApi.putUser(93102, "she", 0, "1998-02-02")
        UserApi.putUser(93103, "he", 1, "1997-03-03")
        UserApi.putUser(93104, "her", 0, "1999-04-04")
        // online users come first, the last seen first, so both are in the first batch however many
        // offline users earlier tests left
        UserApi.setOnline(93102, true)
        UserApi.setOnline(93104, true)
        UserApi.putUser(93101, "me", 1, "1996-01-01")
        signIn(93101, 1)
        val fragment = show()
        // Both the request in the backend log and more than one row are awaited, so an empty first
        // layout is never read.
        awaitMain { backend.log.contains("GET api/user/recommend") && names(fragment).size > 1 }
        val shown = names(fragment)
        // "her" (93104) was set online after "she" (93102), so the one seen last comes first, and
        // neither man appears.
        assertEquals(listOf("her", "she"), shown.take(2))
        assertEquals(false, shown.contains("he"))
    }

    @Test
    fun aFailedLoadShowsTheErrorViewAndItsRetryLoadsAgain() {
        UserApi.putUser(93202, "other", 0, "1998-02-02")
        // online users come first, so "other" is in the first batch however many users earlier tests left;
        // this class's ids are its own, since the stand-in keeps each asker's place in the list
        UserApi.setOnline(93202, true)
        // 93201 has no backend user yet, so the recommend call fails, and the server's message is
        // shown as a toast.
        signIn(93201, 1)
        val fragment = show()
        val error = fragment.requireView().findViewById<View>(R.id.dataErrorView)!!
        // the toast is posted to the main thread after the error shows
        awaitMain { error.visibility == View.VISIBLE && ShadowToast.getTextOfLatestToast() != null }
        assertEquals("no such user: 93201", ShadowToast.getTextOfLatestToast())
        assertEquals(false, fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.autoRefresh())

        // Creating the user now lets the retry succeed: the error view must hide and the online
        // "other" must appear.
        UserApi.putUser(93201, "me", 1, "1996-01-01")
        error.findViewById<View>(R.id.errorRetry)!!.performClick()
        awaitMain { error.visibility == View.GONE && names(fragment).contains("other") }
    }

    @Test
    fun loadMoreAppendsABatchAndRefreshReplacesTheList() {
        UserApi.putUser(93401, "me", 0, "1996-01-01")
        UserApi.putUser(93402, "him", 1, "1998-02-02")
        signIn(93401, 0)
        val fragment = show()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recommendRecyclerView)!!
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        // The size of the first batch, used to tell a batch appended after it from a list that was
        // replaced.
        val batch = list.adapter!!.itemCount

        // With the fragment as owner, the provider returns the ViewModel instance the fragment
        // already uses, so this load lands in the shown list.
        ViewModelProvider(fragment, ViewModelFactory())[HomeRecommendViewModel::class.java].loadData(true)
        awaitMain { list.adapter!!.itemCount > batch }
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.autoRefresh()
        // the next batch in place of both (how many it holds depends on the users earlier tests left)
        awaitMain { list.adapter!!.itemCount in 1..batch }
    }

    @Test
    fun tappingAUserOpensTheirProfile() {
        UserApi.putUser(93501, "me", 1, "1996-01-01")
        UserApi.putUser(93502, "tap me", 0, "1998-02-02")
        // online users come first, so the row stays on screen however many users earlier tests left
        UserApi.setOnline(93502, true)
        signIn(93501, 1)
        val fragment = show()
        awaitMain { names(fragment).contains("tap me") }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recommendRecyclerView)!!
        // The child index equals the index in names, because both walk the children in the same
        // order.
        list.getChildAt(names(fragment).indexOf("tap me")).performClick()
        val activity = shadowOf(fragment.requireActivity())
        awaitMain { activity.peekNextStartedActivity()?.component?.className == UserInfoActivity::class.java.name }
        assertEquals(93502, activity.nextStartedActivity.getIntExtra("user_id", 0))
    }

    @Test
    fun greetSendsTheGreetingAndGreetingAgainOpensTheChat() {
        UserApi.putUser(93601, "me", 0, "1996-01-01")
        UserApi.putUser(93602, "greet me", 1, "1998-02-02")
        UserApi.setOnline(93602, true)
        signIn(93601, 0)
        // greeting needs the app's own activity; its pager's recommend tab is the one that loads
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<HomeRecommendFragment>().first()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recommendRecyclerView)!!
        fun greet() = list.getChildAt(names(fragment).indexOf("greet me")).findViewById<TextView>(R.id.recommendGreet)!!
        awaitMain { names(fragment).contains("greet me") }
        // Before any greeting, the button shows its initial label.
        assertEquals("搭讪", greet().text.toString())

        greet().performClick()
        // Success is reported by a toast, whose text is compared exactly as the app shows it.
        awaitMain { ShadowToast.getTextOfLatestToast() == "搭讪已发送" }

        // the greeting went once: the server answers 1025, go on in the chat
        greet().performClick()
        awaitMain { shadowOf(home).peekNextStartedActivity()?.component?.className == IMMessageListActivity::class.java.name }
        assertEquals(93602, shadowOf(home).nextStartedActivity.getIntExtra("", 0))
    }
}
