/*
 * Loads one timeline banner from the backend into a HomeBannerView placed on the home screen. The
 * view starts hidden on empty data. A BannerViewModel is then observed forever, so each value it
 * posts goes to setData, and after loading type 6 the view must be visible at its reallyHeight
 * with one page. Clicking that page must follow the banner's link and switch home to tab 1.
 */
package com.galleza.lovemeet.timeline

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BannerApi
import backend.BackendServer
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.HomeBannerView
import com.galleza.lovemeet.viewmodel.BannerViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerTest {

    init {
        // JUnit builds a new instance for each test method, so the backend is started before every
        // test.
        BackendServer.start()
    }

    @Test
    fun timelineBannersLoadIntoTheBannerAndATapFollowsTheirLink() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val account = backend.AccountApi.signIn("8613800000022")
        app.core.common.account.user.UserManager.getInstance().login(account.uid, account.session)
        BannerApi.addBanner(6, 71, "http://img/banner.png", "soulmatch://app?pname=hometab&tabtype=1")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val banner = HomeBannerView(home).apply { type = "dy" }
        home.addContentView(banner, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // An empty list must hide the view, which gives a baseline before the model's data
        // arrives.
        banner.setData(mutableListOf())
        assertEquals(View.GONE, banner.visibility)

        val model = BannerViewModel()
        model.bannerData.observeForever { banner.setData(it) }
        model.loadBannerData(6)
        awaitMain { model.bannerData.value != null }
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(banner.reallyHeight, banner.layoutParams.height)

        shadowOf(Looper.getMainLooper()).idle()
        val pager = banner.findViewById<ViewPager>(R.id.bannerViewPager)!!
        assertEquals(1, pager.adapter!!.count)
        pager.getChildAt(0).performClick()
        awaitMain { home.currentTab == 1 }
    }
}
