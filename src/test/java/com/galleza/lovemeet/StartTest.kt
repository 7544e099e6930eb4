/*
 * Runs the app's start path: LauncherActivity routes to home, to the login screen or to the ban
 * screen depending on the account, and HomeActivity's tabs and route handling are checked. Tests
 * sign in through signInReturning so the route skips the profile completion page. start waits
 * until the launcher has opened its next screen and asserts that the launcher is finishing. Each
 * later screen is built from the intent it was started with, so extras carried by the route reach
 * it.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.core.common.account.user.UserManager
import app.hosts.awaitMain
import app.login2.LoginNavigator
import app.report.HomePagerAdapter
import backend.AccountApi
import com.galleza.lovemeet.chat.drainImQueue
import com.galleza.lovemeet.home.HomeRecommendFragment
import com.galleza.lovemeet.login.AccountBanActivity
import com.galleza.lovemeet.message.MessageFragment
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun signIn(phone: String): AccountApi.Account = signInReturning(phone)

    /** Starts the app and gives the screen the launcher opened (the launcher then closes). */
    private fun start(): android.content.Intent {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // the router's host and login checks let the route go on once the host config and the account's standing are in
        awaitMain { shadowOf(launcher).peekNextStartedActivity() != null }
        // The launcher must finish as it hands off, leaving only the screen it opened.
        assertTrue(launcher.isFinishing)
        return shadowOf(launcher).nextStartedActivity
    }

    @Test
    fun launcherReachesHome() {
        assertTrue(RuntimeEnvironment.getApplication() is LoveMeetApplication)
        signIn("8613800000011")
        val next = start()
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        // Home started from the launcher's intent opens on the first tab.
        assertEquals(0, home.currentTab)
        println("Started: ${home.javaClass.simpleName}, tab ${home.currentTab}")
    }

    @Test
    fun aSignedOutStartGoesToTheLoginScreenAndABannedAccountToTheBanScreen() {
        // With no stored user the route goes to the login screen; after a sign-in whose account is
        // marked banned, the same start goes to the ban screen.
        UserManager.getInstance().clear()
        assertEquals(LoginDialogActivity::class.java.name, start().component?.className)

        signIn("8613800000012").banned = true
        assertEquals(AccountBanActivity::class.java.name, start().component?.className)
    }

    @Test
    fun aSignInOnTheLoginScreenTheStartOpenedGoesOnHome() {
        UserManager.getInstance().clear()
        // The login screen is built from the intent the start produced; the account is signed in
        // and saved as a UserModel before the login delegate runs, so it has a user to continue
        // with.
        val login = Robolectric.buildActivity(LoginDialogActivity::class.java, start()).setup().get()
        val account = signIn("8613800000014")
        UserManager.getInstance().saveUser(UserModel().apply { id = account.uid })
        LoginNavigator.loginDelegate.login(login, "phone", false, "")
        awaitMain { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun homeShowsFourTabsAndTheTabBarSwitchesThem() {
        signIn("8613800000015")
        val home = Robolectric.buildActivity(HomeActivity::class.java, start()).setup().get()
        val pager = home.findViewById<ViewPager>(R.id.home_pager)!!
        assertEquals(4, pager.adapter!!.count)
        val shown = listOf(HomeRecommendFragment::class, TimelineFragment::class, MessageFragment::class, MinePageFragment::class)
        // Tabs are clicked from last to first so that every click moves the pager; clicking tab 0
        // first would pass without any switch, because the pager already sits there.
        for ((position, tab) in listOf(R.id.tab_home, R.id.tab_timeline, R.id.tab_message, R.id.tab_mine).withIndex().reversed()) {
            home.findViewById<View>(tab)!!.performClick()
            assertEquals(position, pager.currentItem)
            assertEquals(shown[position], (pager.adapter as HomePagerAdapter).getFragment(position)!!::class)
        }
        drainImQueue()
    }

    @Test
    fun homeTabRouteSwitchesTab() {
        signIn("8613800000013")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // tabtype=2 selects the tab at index 2, and the switch is awaited because the route is
        // handled asynchronously.
        RouterComponent.route(home, "soulmatch://app?pname=hometab&tabtype=2")
        awaitMain { home.currentTab == 2 }
    }
}
