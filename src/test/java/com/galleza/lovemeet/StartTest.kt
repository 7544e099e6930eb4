package com.galleza.lovemeet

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

    @Test
    fun launcherReachesHome() {
        assertTrue(RuntimeEnvironment.getApplication() is LoveMeetApplication)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // the router's host check lets the home page open once the host config is in
        app.hosts.awaitMain { shadowOf(launcher).peekNextStartedActivity() != null }
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        assertTrue(launcher.isFinishing)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        assertEquals(0, home.currentTab)
        println("Started: ${home.javaClass.simpleName}, tab ${home.currentTab}")
    }

    @Test
    fun homeTabRouteSwitchesTab() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        RouterComponent.route(home, "soulmatch://app?pname=hometab&tabtype=2")
        assertEquals(2, home.currentTab)
    }
}
