/*
 * Drives LinkService through LinkDelegate and posts LinkChangeMessages on the dispatcher
 * singleton. The Robolectric-built service is registered as the bind target, so the delegate's
 * connect reaches it. A change that lists the signed-in user with a mix URL and another user with
 * a draw URL should start a playing VideoPlayer on the draw URL. It should also report a state
 * change for the signed-in user to the listener. A later change without the other user should drop
 * that player, and disconnect leaves the delegate unconnected.
 */
package com.galleza.lovemeet.link

import android.content.ComponentName
import android.content.Intent
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.link.holder.LinkEventListener
import com.galleza.lovemeet.link.model.LinkChangeMessage
import com.galleza.lovemeet.link.model.LinkDispatcher
import com.galleza.lovemeet.link.service.Link
import com.galleza.lovemeet.link.service.LinkDelegate
import com.galleza.lovemeet.link.service.LinkService
import com.quavatro.meelivevideo.VideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinkServiceTest {

    /**
     * Receives the uid of each link whose state the listener is told changed; the test waits for
     * the signed-in uid 5001 to appear.
     */
    private val states = mutableListOf<String>()
    private val listener = object : LinkEventListener {
        override fun onStart() {}
        override fun onStop() {}
        override fun onSeek(time: Long) {}
        override fun currentPosition() = 0L
        override fun onLinkStateChange(link: Link, state: Int) { states += "${link.uid}" }
        override fun onVoicePowerChange(link: Link, power: Int) {}
    }

    /**
     * Builds a change at version 1 that carries the given links in the given order.
     */
    private fun change(vararg users: Link) = LinkChangeMessage().apply { version = 1; this.users = users.toList() }

    /**
     * Looks up a player by stream URL in VideoPlayer's static list; orEmpty turns a null list into
     * none found, so null means no player for that URL.
     */
    private fun player(url: String) = VideoPlayer.sVideoPlayerVec.orEmpty().find { it.streamURL == url }

    /**
     * Each test waits until the app host is configured before it touches the network layer.
     */
    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @Test
    fun aLinkChangeSendsMyStreamAndPlaysTheOthersThroughTheServiceAndDropsWhoLeft() {
        UserManager.getInstance().login(5001, "sid")
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(LinkService::class.java).create().get()
        // Makes bindService for LinkService return this service's binder, which delegate.connect
        // needs before isConnected can turn true.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, LinkService::class.java), service.onBind(Intent()))
        val delegate = LinkDelegate(listener)
        delegate.connect()
        awaitMain { delegate.isConnected() }

        // Uid 5001 matches the login above, so this link is the user's own and carries only a mix
        // URL to send; the other link carries a draw URL to play.
        val me = Link().apply { uid = 5001; mix = "rtmp://push/5001" }
        val ta = Link().apply { uid = 8; draw = "rtmp://play/8" }
        LinkDispatcher.getInstance().post(change(me, ta))
        awaitMain { player("rtmp://play/8")?.isPlaying == true }
        awaitMain { "5001" in states }

        // The second change leaves out uid 8, so the player on its draw URL must go away.
        LinkDispatcher.getInstance().post(change(me))
        awaitMain { player("rtmp://play/8") == null }
        delegate.disconnect()
        assertEquals(false, delegate.isConnected())
    }
}
