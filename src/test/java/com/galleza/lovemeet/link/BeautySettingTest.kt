/*
 * Checks the beauty settings. In UserBeautySettingActivity a picked face level is saved to the
 * backend when the panel closes and is shown selected when the screen opens again. In a one-to-one
 * video call, the beauty panel moves self into the main window, swapping back closes and saves it,
 * and a slider change is saved along with the level. Each test signs in with its own uid and reads
 * what was saved from BeautyApi's faces and filters maps. The call tests fake the link by feeding
 * a linked message into ConnectionCenter.
 */
package com.galleza.lovemeet.link

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BeautyApi
import com.galleza.lovemeet.R
import com.quavatro.ingkee.conn.ConnectionCenter
import org.json.JSONObject
import com.ogaclejapan.smarttablayout.SmartTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BeautySettingTest {

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    private fun open(): UserBeautySettingActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UserBeautySettingActivity.start(host)
        // The settings screen is built from the intent that start fired from the host, so it gets
        // the extras start put there.
        return Robolectric.buildActivity(UserBeautySettingActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
    }

    /** The face page's level buttons, by their text. */
    private fun levels(root: View, found: MutableMap<String, TextView> = mutableMapOf()): Map<String, TextView> {
        // Collects every tvFaceLevel TextView under root by recursion, keyed by its text; a later
        // view with the same text replaces an earlier one.
        if (root is TextView && root.id == R.id.tvFaceLevel) found[root.text.toString()] = root
        if (root is ViewGroup) for (i in 0 until root.childCount) levels(root.getChildAt(i), found)
        return found
    }

    @Test
    fun aPickedBeautyLevelIsSavedWhenThePanelClosesAndShownNextTime() {
        UserManager.getInstance().login(5801, "sid")
        val screen = open()
        val panel = screen.findViewById<View>(R.id.settingView)!!
        screen.findViewById<View>(R.id.tvSettingBeauty)!!.performClick()
        awaitMain { panel.visibility == View.VISIBLE }
        // Tab 1 is the page whose buttons this test reads.
        panel.findViewById<SmartTabLayout>(R.id.viewPagerTabs)!!.getTabAt(1).performClick()
        awaitMain { levels(panel).containsKey("3") }
        // Level 0 is selected before any choice is made.
        assertTrue(levels(panel).getValue("0").isSelected)

        levels(panel).getValue("3").performClick()
        awaitMain { levels(panel).getValue("3").isSelected }
        // Clicking the texture view closes the panel, after which both the face and the filter
        // must be saved.
        screen.findViewById<View>(R.id.textureView)!!.performClick()
        awaitMain { BeautyApi.faces[5801]?.get("level")?.asInt == 3 && BeautyApi.filters[5801] != null }
        assertEquals(View.GONE, panel.visibility)
        assertEquals(0.45f, BeautyApi.faces[5801]!!.get("white").asFloat, 0.001f)
        screen.finish()

        // A new instance opened after finishing must show level 3 selected on its own.
        val again = open()
        val panel2 = again.findViewById<View>(R.id.settingView)!!
        again.findViewById<View>(R.id.tvSettingBeauty)!!.performClick()
        awaitMain { levels(panel2)["3"]?.isSelected == true }
    }

    @Test
    fun inACallTheBeautyPanelPutsSelfInTheMainWindowAndSwappingBackClosesAndSavesIt() {
        UserManager.getInstance().login(5811, "sid")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        VideoLinkOne2OneActivity.Launcher(host, 5812, 2).launch()
        val controller = Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val call = controller.get()
        // A server message of type video.call.linked is pushed straight into ConnectionCenter to
        // put the call into the linking state.
        ConnectionCenter.instance.onMessage(JSONObject("""{"b":{"ev":"s.m"},"liveid":"v1","ms":[{"tp":"video.call.linked"}]}"""))
        awaitMain { VideoLinkOne2OneActivity.isLinking() }
        // Before the panel opens, self is not in the main window.
        assertFalse(call.isSelfInMainWindow())

        val panel = call.findViewById<View>(R.id.beautySettingView)!!
        call.findViewById<View>(R.id.tvBeautySetting)!!.performClick()
        awaitMain { panel.visibility == View.VISIBLE && call.isSelfInMainWindow() && levels(panel).containsKey("0") }

        // Clicking link_me_group swaps back, which must close the panel and save level 0.
        call.findViewById<View>(R.id.link_me_group)!!.performClick()
        awaitMain { BeautyApi.faces[5811]?.get("level")?.asInt == 0 && BeautyApi.filters[5811] != null }
        assertEquals(View.GONE, panel.visibility)
        assertFalse(call.isSelfInMainWindow())
        // Tears the call down through pause, stop and destroy.
        controller.pause().stop().destroy()
    }

    @Test
    fun inACallADraggedBeautySliderIsSavedWithTheLevel() {
        UserManager.getInstance().login(5821, "sid")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        VideoLinkOne2OneActivity.Launcher(host, 5822, 2).launch()
        val controller = Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val call = controller.get()
        ConnectionCenter.instance.onMessage(JSONObject("""{"b":{"ev":"s.m"},"liveid":"v1","ms":[{"tp":"video.call.linked"}]}"""))
        awaitMain { VideoLinkOne2OneActivity.isLinking() }

        val panel = call.findViewById<View>(R.id.beautySettingView)!!
        call.findViewById<View>(R.id.tvBeautySetting)!!.performClick()
        awaitMain { panel.visibility == View.VISIBLE && levels(panel).containsKey("3") }
        levels(panel).getValue("3").performClick()
        awaitMain { levels(panel).getValue("3").isSelected }
        val white = panel.findViewById<SeekBar>(R.id.whiteSeekBar)!!
        // One DPAD_RIGHT key press moves the seek bar by keyProgressIncrement and stands in for a
        // drag.
        val dragged = white.progress + white.keyProgressIncrement
        white.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(dragged, white.progress)

        call.findViewById<View>(R.id.link_me_group)!!.performClick()
        awaitMain { BeautyApi.faces[5821]?.get("level")?.asInt == 3 }
        // The saved white value is the progress divided by 100, so a progress of 50 would be saved
        // as 0.5.
        assertEquals(dragged / 100f, BeautyApi.faces[5821]!!.get("white").asFloat, 0.001f)
        controller.pause().stop().destroy()
    }
}
