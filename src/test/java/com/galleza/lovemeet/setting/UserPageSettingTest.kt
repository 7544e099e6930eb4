/*
 * Drives the Me tab's settings flow under Robolectric. A MinePageFragment is attached to a bare
 * AppCompatActivity, and a click on its settings row must start UserPageSettingActivity, which is
 * then built from the captured intent. Each of the hub's rows is clicked through opened, which
 * waits for the asynchronous start before reading it. The logout row must end with the user
 * manager reporting no login.
 */
package com.galleza.lovemeet.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import com.galleza.lovemeet.MinePageFragment
import com.galleza.lovemeet.R
import com.galleza.lovemeet.SettingActivity
import com.galleza.lovemeet.UserPageSettingActivity
import com.galleza.lovemeet.link.UserBeautySettingActivity
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserPageSettingTest {

    /** The next screen started from [tap], once the tap's coroutine ran. */
    private fun opened(tap: View): Intent {
        tap.performClick()
        val activity = tap.context as Activity
        // The click may start the screen later on the main looper, so awaitMain polls until an
        // intent is queued. Peeking leaves that intent in place for the nextStartedActivity read,
        // which removes it so the next call sees only its own start.
        awaitMain { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun meTabOpensTheSettingsHubWhoseRowsOpenTheirScreensAndLogoutSignsOut() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        signInReturning("8613800006301")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val mine = MinePageFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()

        val hubIntent = opened(mine.requireView().findViewById<View>(R.id.userPageSetting)!!)
        assertEquals(UserPageSettingActivity::class.java.name, hubIntent.component?.className)
        val hub = Robolectric.buildActivity(UserPageSettingActivity::class.java, hubIntent).setup().get()

        assertEquals(UserBeautySettingActivity::class.java.name, opened(hub.findViewById<View>(R.id.beautySetting)!!).component?.className)
        assertEquals(SettingActivity::class.java.name, opened(hub.findViewById<View>(R.id.userPageSideSetting)!!).component?.className)

        hub.findViewById<View>(R.id.userPageLogout)!!.performClick()
        awaitMain { !UserManager.ins().isLogin }
    }
}
