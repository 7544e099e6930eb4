package com.galleza.lovemeet.link

import android.view.View
import android.widget.TextView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import com.galleza.lovemeet.R
import com.quavatro.ingkee.conn.ConnectionCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoCallTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    private val screens = mutableListOf<ActivityController<VideoLinkOne2OneActivity>>()

    /** A screen left open would keep the call state busy for the tests that follow. */
    @After
    fun close() = screens.forEach { it.pause().stop().destroy() }

    private fun open(uid: Int, from: Int): VideoLinkOne2OneActivity {
        VideoLinkOne2OneActivity.Launcher(app, uid, from).launch()
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java, intent).setup().also { screens += it }.get()
    }

    /** What the long connection hands the app: one item of an event. */
    private fun push(event: String, type: String, item: String = "{}") = ConnectionCenter.instance.onMessage(
        JSONObject("""{"b":{"ev":"$event"},"liveid":"v1","ms":[${JSONObject(item).put("tp", type)}]}"""))

    private fun VideoLinkOne2OneActivity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun aCalledUserIsLinkedSwitchesTheCameraOffAndOnAndTheCallEnds() {
        UserManager.getInstance().login(5701, "sid")
        val screen = open(5702, 2)
        assertTrue(VideoLinkOne2OneActivity.isShowing())
        assertTrue(screen.shown(R.id.link_ringing_group))
        assertFalse(VideoLinkOne2OneActivity.isLinking())

        push("s.m", "video.call.linked")
        awaitMain { VideoLinkOne2OneActivity.isLinking() }
        assertTrue(screen.shown(R.id.link_linking_group))
        assertFalse(screen.shown(R.id.link_ringing_group))
        assertFalse(screen.isSelfInMainWindow())
        push("s.pb", "video.hl_users", """{"version":1,"users":[{"uid":5701,"mix":"rtmp://push/5701"},{"uid":5702,"draw":"rtmp://play/5702"}]}""")
        awaitMain { screen.mixer?.isSending == true }

        val camera = screen.findViewById<TextView>(R.id.link_switch_media_linking)!!
        camera.performClick()
        awaitMain { screen.mixer?.isSendingPicture == true }
        assertTrue(screen.shown(R.id.link_me_avatar))
        assertEquals("开启摄像头", camera.text)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        camera.performClick()
        awaitMain { screen.mixer?.isSendingPicture == false }
        assertFalse(screen.shown(R.id.link_me_avatar))

        awaitMain { screen.findViewById<TextView>(R.id.link_linking_message)!!.text.startsWith("00:0") }

        push("s.d", "video.call", """{"content":"对方已挂断"}""")
        awaitMain { screen.isFinishing }
        assertEquals("对方已挂断", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theEndOfOneCallDoesNotCloseTheNextCallScreen() {
        UserManager.getInstance().login(5703, "sid")
        VideoLinkOne2OneActivity.Launcher(app, 5704, 1).launch()
        val first = Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        push("s.d", "video.call")
        awaitMain { first.get().isFinishing }
        first.pause().stop().destroy()
        assertFalse(VideoLinkOne2OneActivity.isShowing())

        val next = open(5705, 2)
        push("s.m", "video.call.linked")
        awaitMain { VideoLinkOne2OneActivity.isLinking() }
        assertFalse(next.isFinishing)
    }
}
