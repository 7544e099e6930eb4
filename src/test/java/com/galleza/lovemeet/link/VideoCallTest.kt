/*
 * Drives VideoLinkOne2OneActivity, the video call screen, in two ways: push feeds connection
 * events straight into ConnectionCenter, and call acts as the other user through BackendServer's
 * calling api. Screens opened through the Launcher are built from the recorded intent and kept in
 * screens, so close can tear each down after its test. Tests cover ringing and linking, the camera
 * toggle, the timer text, hang-up, answer and refusal, a second call screen after one call ends,
 * and the chat camera button's need for intimacy.
 */
package com.galleza.lovemeet.link

import android.view.View
import android.widget.TextView
import android.Manifest
import app.core.common.account.user.UserManager
import backend.AccountApi
import backend.BackendServer
import backend.CallingApi
import backend.ConnApi
import backend.MessageApi
import backend.UserApi
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.view.MessagePhoneDialog
import okhttp3.OkHttpClient
import okhttp3.Request
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import com.galleza.lovemeet.R
import com.quavatro.ingkee.conn.ConnectionCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

    /**
     * Controllers of the screens built by these tests; close pauses, stops and destroys each, in
     * lifecycle order.
     */
    private val screens = mutableListOf<ActivityController<VideoLinkOne2OneActivity>>()

    /** A screen left open would keep the call state busy for the tests that follow. */
    @After
    fun close() = screens.forEach { it.pause().stop().destroy() }

    /**
     * The Launcher only records a started intent under Robolectric; the screen is built from it,
     * and setup runs create through resume.
     */
    private fun open(uid: Int, from: Int): VideoLinkOne2OneActivity {
        VideoLinkOne2OneActivity.Launcher(app, uid, from).launch()
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java, intent).setup().also { screens += it }.get()
    }

    /** What the long connection hands the app: one item of an event. */
    private fun push(event: String, type: String, item: String = "{}") = ConnectionCenter.instance.onMessage(
        JSONObject("""{"b":{"ev":"$event"},"liveid":"v1","ms":[${JSONObject(item).put("tp", type)}]}"""))

    /**
     * True only when the view is VISIBLE; the !! fails the test if the id is not in the layout.
     */
    private fun VideoLinkOne2OneActivity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun aCalledUserIsLinkedSwitchesTheCameraOffAndOnAndTheCallEnds() {
        UserManager.getInstance().login(5701, "sid")
        // With from 2 the screen opens on the called side: ringing, not yet linking.
        val screen = open(5702, 2)
        assertTrue(VideoLinkOne2OneActivity.isShowing())
        assertTrue(screen.shown(R.id.link_ringing_group))
        assertFalse(VideoLinkOne2OneActivity.isLinking())

        // An s.m video.call.linked event switches the screen to linking, with the user's own video
        // out of the main window.
        push("s.m", "video.call.linked")
        awaitMain { VideoLinkOne2OneActivity.isLinking() }
        assertTrue(screen.shown(R.id.link_linking_group))
        assertFalse(screen.shown(R.id.link_ringing_group))
        assertFalse(screen.isSelfInMainWindow())
        // A version 1 user list that holds his own uid with a mix URL makes the screen's mixer
        // start sending.
        push("s.pb", "video.hl_users", """{"version":1,"users":[{"uid":5701,"mix":"rtmp://push/5701"},{"uid":5702,"draw":"rtmp://play/5702"}]}""")
        awaitMain { screen.mixer?.isSending == true }

        val camera = screen.findViewById<TextView>(R.id.link_switch_media_linking)!!
        // The first tap turns the camera off, showing his avatar and the button's turn-on label.
        camera.performClick()
        awaitMain { screen.shown(R.id.link_me_avatar) }
        assertEquals("开启摄像头", camera.text)
        // Lets 600 ms of main-looper time pass before the second tap, as tap does.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        camera.performClick()
        awaitMain { !screen.shown(R.id.link_me_avatar) }

        // Waits for the linking message to show a running time beginning with 00:0.
        awaitMain { screen.findViewById<TextView>(R.id.link_linking_message)!!.text.startsWith("00:0") }

        // An s.d video.call event ends the call; its content comes back as the latest toast.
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
        // The first screen is taken through its full teardown, after which isShowing reports
        // false.
        first.pause().stop().destroy()
        assertFalse(VideoLinkOne2OneActivity.isShowing())

        val next = open(5705, 2)
        // A linked event for the next call must leave the new screen open, so nothing left by the
        // first call's end may finish it.
        push("s.m", "video.call.linked")
        awaitMain { VideoLinkOne2OneActivity.isLinking() }
        assertFalse(next.isFinishing)
    }

    /** The other user's side, straight to the stand-in backend. */
    private fun call(account: AccountApi.Account, path: String) = OkHttpClient().newCall(Request.Builder()
        .url(BackendServer.start().baseUrl() + "api/calling/$path&uid=${account.uid}&sid=${account.session}").build()).execute().close()

    /**
     * Lets 600 ms of main-looper time pass before the click.
     */
    private fun VideoLinkOne2OneActivity.tap(id: Int) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        findViewById<View>(id)!!.performClick()
    }

    /** Signed in as [me], opens the chat with [peer] through its link from home. */
    private fun openChat(me: AccountApi.Account, peer: Int): IMMessageListActivity {
        // Grants microphone and camera so a call can be placed from the chat.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        awaitMain { ConnApi.online(me.uid) }
        return com.galleza.lovemeet.chat.openChat(peer).get()
    }

    /** Signs [phone] in beside [other]'s user, [nick] of [gender], close enough to call from a chat. */
    private fun signInBeside(phone: String, other: String, nick: String, gender: Int): Pair<AccountApi.Account, AccountApi.Account> {
        val me = signInReturning(phone)
        val them = AccountApi.signIn(other)
        // The birth date follows the gender: 1997 for 0, 1995 otherwise.
        UserApi.putUser(them.uid, nick, gender, if (gender == 0) "1997-01-01" else "1995-01-01")
        UserApi.befriend(me.uid, them.uid, 4.0)
        return me to them
    }

    @Test
    fun aVideoCallFromTheChatIsAcceptedAndHungUp() {
        val (me, her) = signInBeside("8613800005711", "8613800005712", "her", 0)
        val chat = openChat(me, her.uid)

        // Action 1 places a video call, which the server records for her as type 1.
        chat.onLinkAction(1)
        awaitMain { shadowOf(chat).peekNextStartedActivity()?.component?.className == VideoLinkOne2OneActivity::class.java.name }
        val screen = Robolectric.buildActivity(VideoLinkOne2OneActivity::class.java, shadowOf(chat).nextStartedActivity).setup()
            .also { screens += it }.get()
        assertEquals(1, CallingApi.calls[her.uid]?.type)

        // She accepts with resp_code 0 on a type 1 call.
        call(her, "resp_call?resp_uid=${her.uid}&resp_code=0&call_type=1")
        awaitMain { VideoLinkOne2OneActivity.isLinking() }

        screen.tap(R.id.link_hangup)
        awaitMain { screen.isFinishing && CallingApi.calls[her.uid] == null }
    }

    @Test
    fun theChatsCameraButtonNeedsAnIntimacyOfFourThatEachReplyOfThePeerRaises() {
        val me = signInReturning("8613800005717")
        val her = AccountApi.signIn("8613800005718")
        UserApi.putUser(her.uid, "her", 0, "1997-01-01")
        val chat = openChat(me, her.uid)
        val camera = chat.findViewById<View>(R.id.messageListCamera)!!
        awaitMain { camera.hasOnClickListeners() }
        // One message from him and three replies from her: the camera tap then shows
        // MessagePhoneDialog and places no call. After a fourth reply the same tap opens the call
        // screen with a type 1 call.
        MessageApi.sendText(me.uid, her.uid, "hi")
        repeat(3) { MessageApi.sendText(her.uid, me.uid, "reply $it") }

        camera.performClick()
        awaitMain { chat.supportFragmentManager.findFragmentByTag(MessagePhoneDialog::class.java.name) != null }
        assertNull(CallingApi.calls[her.uid])

        MessageApi.sendText(her.uid, me.uid, "reply 3")
        camera.performClick()
        awaitMain { shadowOf(chat).peekNextStartedActivity()?.component?.className == VideoLinkOne2OneActivity::class.java.name }
        assertEquals(1, CallingApi.calls[her.uid]?.type)
    }

    @Test
    fun theCalledUserAnswersWithTheAnswerButton() {
        val (me, caller) = signInBeside("8613800005713", "8613800005714", "caller", 1)
        awaitMain { ConnApi.online(me.uid) }
        // The caller places the call before the called screen opens with from 2.
        call(caller, "call?target_uid=${me.uid}&call_type=1")
        val screen = open(caller.uid, 2)

        // Answering links the call and gives the server's call for him a live id.
        screen.tap(R.id.link_answer)
        awaitMain { VideoLinkOne2OneActivity.isLinking() }
        assertTrue(CallingApi.calls[me.uid]!!.live.isNotEmpty())
    }

    @Test
    fun theCalledUserRefusesWithTheHangupButton() {
        val (me, caller) = signInBeside("8613800005715", "8613800005716", "caller", 1)
        call(caller, "call?target_uid=${me.uid}&call_type=1")
        val screen = open(caller.uid, 2)

        // Hang-up while ringing refuses the call: the screen finishes and the server's call for
        // the caller is removed.
        screen.tap(R.id.link_hangup)
        awaitMain { screen.isFinishing && CallingApi.calls[caller.uid] == null }
    }
}
