/*
 * Checks that the message-alert switch changes `GlobalSettingManager` and that a new instance of
 * the screen shows the saved value.
 */
package com.galleza.lovemeet.setting

import android.view.View
import app.hosts.awaitMain
import com.galleza.lovemeet.GlobalSettingManager
import com.galleza.lovemeet.NotifySettingActivity
import com.galleza.lovemeet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {

    @Test
    fun messageAlertSwitchIsSavedAndShownAgain() {
        val screen = Robolectric.buildActivity(NotifySettingActivity::class.java).setup().get()
        val switch = screen.findViewById<View>(R.id.btn_notify)!!
        // With nothing saved yet, alerts start enabled.
        assertTrue(switch.isSelected)
        switch.performClick()
        awaitMain { !GlobalSettingManager.getInstance().isNotifyEnabled() }
        assertFalse(switch.isSelected)

        // A new instance has to read the saved setting, not the default.
        val again = Robolectric.buildActivity(NotifySettingActivity::class.java).setup().get()
        assertEquals(false, again.findViewById<View>(R.id.btn_notify)!!.isSelected)
    }
}
