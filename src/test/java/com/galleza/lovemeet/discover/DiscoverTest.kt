/*
 * Builds the discover screen from HomeRecommendFragment against stored users and locations, then
 * reads the names the lists actually bind. The signed-in user has gender 1, so the recommend list
 * must hold the gender-0 users. The nearby list must hold only located users, nearest first.
 * Switching the filter to male must swap the recommend list. names() forces a layout because the
 * RecyclerViews have no real window size here.
 */
package com.galleza.lovemeet.discover

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.RecommendApi
import backend.UserApi
import app.permission.PermissionUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.galleza.lovemeet.R
import com.galleza.lovemeet.home.HomeRecommendFragment
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {

    /**
     * Starts BackendServer when each test instance is created, before the test body runs.
     */
    private val backend = BackendServer.start()

    /**
     * measure(0, 0) measures with no constraint, and layout to 1080 x 10000 leaves room for every
     * row to become a child. Children without a name view are skipped by mapNotNull.
     */
    private fun names(root: View): List<String> {
        val list = root.findViewById<RecyclerView>(R.id.discoverRecyclerView)!!
        list.measure(0, 0)
        list.layout(0, 0, 1080, 10000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.discoverListName)?.text?.toString() }
    }

    @Test
    fun discoverListsTheWantedGenderAndTheFilterSwitchesIt() {
        UserApi.putUser(3902, "she", 0, "1998-02-02")
        UserApi.putUser(3903, "he", 1, "1997-03-03")
        UserApi.putUser(3904, "near", 0, "1999-04-04")
        UserApi.putUser(3901, "me", 1, "1996-01-01")
        // Only the three other users are marked online. 3901 is the one signed in.
        listOf(3902, 3903, 3904).forEach { UserApi.setOnline(it, true) }
        // 3903 gets no location, so "he" cannot be in the nearby list. 3904's point differs from
        // 3901's by 0.07 and 0.03, against 8.67 and 5.07 for 3902, so nearest-first gives "near"
        // then "she".
        RecommendApi.locate(3901, 31.23, 121.47)
        RecommendApi.locate(3902, 39.90, 116.40)
        RecommendApi.locate(3904, 31.30, 121.50)
        // Grants only PermissionUtils.optionalPermissions before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionUtils.optionalPermissions)
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserManager.ins().login(3901, "s-3901")
        // Stores the signed-in user's own profile with gender 1. The recommend list is then
        // expected to hold the gender-0 users and not "he".
        UserModelRepositoryGlue.get(3901).setUser(UserModelEntity().apply { uid = 3901; gender = 1 })

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeRecommendFragment()).commitNow()
        // The discover entry on the recommend page adds DiscoverFragment, whose recommend and
        // nearby pages are child fragments.
        activity.findViewById<View>(R.id.recommendDiscover)!!.performClick()
        awaitMain { activity.supportFragmentManager.fragments.any { it is DiscoverFragment && it.view != null } }
        val discover = activity.supportFragmentManager.fragments.filterIsInstance<DiscoverFragment>().single()
        val recommend = discover.childFragmentManager.fragments.filterIsInstance<DiscoverListFragment>().single()
        awaitMain { names(recommend.requireView()).containsAll(listOf("she", "near")) }
        assertFalse(names(recommend.requireView()).contains("he"))
        // the nearby page: the users with a location, nearest first
        val nearby = discover.childFragmentManager.fragments.filterIsInstance<DiscoverNearByFragment>().single()
        awaitMain { names(nearby.requireView()) == listOf("near", "she") }
        // that was the last nearby page, so a pull-up loads nothing more (no user shows twice)
        assertFalse(nearby.requireView().findViewById<SmartRefreshLayout>(R.id.discoverRefreshLayout)!!.autoLoadMore())

        discover.requireView().findViewById<View>(R.id.discoverAllFilter)!!.performClick()
        awaitMain { activity.supportFragmentManager.fragments.any { it is DiscoverFilterDialog && it.view != null } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DiscoverFilterDialog>().single()
        // Picking male through the filter dialog reloads the recommend list: "he" appears and
        // "she" goes away.
        dialog.requireView().findViewById<View>(R.id.check_male)!!.performClick()
        awaitMain { names(recommend.requireView()).contains("he") }
        assertFalse(names(recommend.requireView()).contains("she"))
        // Page 1 of the pager is the nearby page, and its title is expected to survive the filter
        // change.
        awaitMain { discover.requireView().findViewById<ViewPager>(R.id.discoverViewPager)!!.adapter!!.getPageTitle(1) == "附近" }
    }
}
