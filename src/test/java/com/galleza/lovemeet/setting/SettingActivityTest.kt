/*
 * Tests the settings screen for a signed-in user: clearing the cache, showing the bound phone
 * number, and logging out.
 */
package com.galleza.lovemeet.setting

import android.widget.TextView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.voice.cache.CacheDirs
import com.galleza.lovemeet.R
import com.galleza.lovemeet.SettingActivity
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Test
    fun settingsShowTheBoundPhoneAndClearTheCache() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        signInReturning("8613800006201")
        // A 2048-byte file in the voice cache gives the clear button something to delete.
        val cached = File(CacheDirs.getVoiceCacheDir(), "card.mp3").apply {
            parentFile!!.mkdirs()
            writeBytes(ByteArray(2048))
        }
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val size = screen.findViewById<TextView>(R.id.setting_cache_size)!!

        screen.findViewById<android.view.View>(R.id.setting_clear_cache)!!.performClick()
        // After clearing, the size label must read "0B" and the file must be gone.
        awaitMain { size.text.toString() == "0B" }
        assertFalse(cached.exists())
        // The bound phone shown is the number used to sign in.
        awaitMain { screen.findViewById<TextView>(R.id.setting_mobile_num)?.text == "8613800006201" }
    }

    @Test
    fun logoutSignsTheUserOut() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        signInReturning("8613800006202")
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        screen.findViewById<android.view.View>(R.id.setting_logout)!!.performClick()
        // Logging out ends the session; this is polled rather than asserted straight away.
        awaitMain { !UserManager.ins().isLogin }
    }
}
