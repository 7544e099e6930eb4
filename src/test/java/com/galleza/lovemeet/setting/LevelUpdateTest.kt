/*
 * Feeds a charm-level change into `ConnectionCenter` as if it came from the server connection. It
 * then checks that a signed-in user's current activity shows `UserLevelUpdateDialog` with the new
 * level.
 */
package com.galleza.lovemeet.setting

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import com.galleza.lovemeet.R
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.view.UserLevelUpdateDialog
import com.quavatro.ingkee.conn.ConnectionCenter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LevelUpdateTest {

    @Test
    fun aNewCharmLevelPushedToTheUserShowsTheLevelDialog() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        signInReturning("8613800006401")
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // An event envelope with a message list, whose one message of type "user.charmchange"
        // carries level 5 and its title.
        ConnectionCenter.instance.onMessage(JSONObject("""{"b":{"ev":"s.m"},"ms":[{"tp":"user.charmchange","level":5,"level_title":"魅力新星","content":"恭喜升级"}]}"""))

        val fragments = screen.supportFragmentManager
        // The dialog is added to the current activity's fragment manager, and its view is awaited
        // so its text can be read.
        awaitMain { fragments.fragments.filterIsInstance<UserLevelUpdateDialog>().firstOrNull()?.view != null }
        val dialog = fragments.fragments.filterIsInstance<UserLevelUpdateDialog>().first()
        assertEquals("Lv.5", dialog.requireView().findViewById<TextView>(R.id.userAvatarLevel)!!.text.toString())
        // The subtitle joins "Lv.5" and the level title with one space.
        assertEquals("Lv.5 魅力新星", dialog.requireView().findViewById<TextView>(R.id.userLevelUpdateContentSub)!!.text.toString())
    }
}
