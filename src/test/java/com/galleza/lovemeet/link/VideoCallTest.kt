package com.galleza.lovemeet.link

import android.view.View
import android.widget.TextView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.model.LinkDispatcher
import com.galleza.lovemeet.link.model.VideoCallConnectMessage
import com.galleza.lovemeet.link.model.VideoEndMessage
import com.galleza.lovemeet.link.model.VideoLinkChangeMessage
import com.galleza.lovemeet.link.service.Link
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoCallTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    private fun open(uid: Int, from: Int): VideoLinkOne2OneActivity {
        VideoLinkOne2OneActivity.Launcher(app, uid, from).launch()
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java, intent).setup().get()
    }

    private fun VideoLinkOne2OneActivity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun aCalledUserIsLinkedSwitchesTheCameraOffAndOnAndTheCallEnds() {
        UserManager.getInstance().login(5701, "sid")
        val screen = open(5702, 2)
        assertTrue(VideoLinkOne2OneActivity.isShowing())
        assertTrue(screen.shown(R.id.link_ringing_group))
        assertFalse(VideoLinkOne2OneActivity.isLinking())

        LinkDispatcher.getInstance().post(VideoCallConnectMessage())
        awaitMain { VideoLinkOne2OneActivity.isLinking() }
        assertTrue(screen.shown(R.id.link_linking_group))
        assertFalse(screen.shown(R.id.link_ringing_group))
        assertFalse(screen.isSelfInMainWindow())
        LinkDispatcher.getInstance().post(VideoLinkChangeMessage().apply {
            users = listOf(Link().apply { uid = 5701; mix = "rtmp://push/5701" }, Link().apply { uid = 5702; draw = "rtmp://play/5702" })
        })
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

        LinkDispatcher.getInstance().post(VideoEndMessage())
        awaitMain { screen.isFinishing }
    }

    @Test
    fun theEndOfOneCallDoesNotCloseTheNextCallScreen() {
        UserManager.getInstance().login(5703, "sid")
        VideoLinkOne2OneActivity.Launcher(app, 5704, 1).launch()
        val first = Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        LinkDispatcher.getInstance().post(VideoEndMessage())
        awaitMain { first.get().isFinishing }
        first.pause().stop().destroy()
        assertFalse(VideoLinkOne2OneActivity.isShowing())

        val next = open(5705, 2)
        LinkDispatcher.getInstance().post(VideoCallConnectMessage())
        awaitMain { VideoLinkOne2OneActivity.isLinking() }
        assertFalse(next.isFinishing)
    }
}
