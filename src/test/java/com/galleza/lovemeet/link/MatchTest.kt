/*
 * Runs matching and incoming calls end to end against BackendServer. Test accounts come from
 * AccountApi, the other side acts through plain HTTP calls to the server's api paths, and
 * assertions read server state from CallingApi, ConnApi, GiftApi and WalletApi. Matching starts
 * with MatchManager.checkIfCanMatch on a host activity; the waiting page and later call screens
 * are built from the intents the application records as started. Incoming calls enter through
 * PassThroughPushCenter.handleRawMessage. Steps that finish asynchronously are awaited with
 * awaitMain.
 */
package com.galleza.lovemeet.link

import android.Manifest
import android.content.Context
import android.media.AudioManager
import androidx.fragment.app.FragmentActivity
import app.hosts.awaitMain
import app.voice.cache.CacheDirs
import backend.AccountApi
import backend.BackendServer
import backend.CallingApi
import backend.ConnApi
import backend.GiftApi
import backend.UserApi
import backend.WalletApi
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.gift.tapGift
import com.galleza.lovemeet.link.model.MatchState
import com.galleza.lovemeet.signInReturning
import push.passthrough.PassThroughPushCenter
import okhttp3.OkHttpClient
import okhttp3.Request
import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkAlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MatchTest {

    /**
     * The Robolectric application; its shadow records started activities and holds granted
     * permissions.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Signs in a man with [permissions] granted and the waiting page's background sound as if downloaded before. */
    private fun readyToMatch(phone: String, vararg permissions: String): AccountApi.Account {
        // mkdirs runs first because writing the file would fail if the cache directory did not
        // exist yet.
        File(CacheDirs.getVoiceFilePath("http://img.voice.example/MTU3MDU4OTMwMDA1MCMgMTIjbXAz.mp3")).apply {
            parentFile?.mkdirs()
            writeBytes(ByteArray(16))
        }
        shadowOf(app).grantPermissions(*permissions)
        val me = signInReturning(phone)
        // Gives him a profile; the partners below get gender 0, the opposite of his 1.
        UserApi.putUser(me.uid, "him", 1, "1995-01-01")
        return me
    }

    @Test
    fun twoUsersMatchingVideoAtOnceArePutIntoOneCall() {
        val me = readyToMatch("8613800000501", Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val her = AccountApi.signIn("8613800000502")
        UserApi.putUser(her.uid, "her", 0, "1997-01-01")
        // Waits until the server sees his connection online, so the events of the match can be
        // delivered to him.
        awaitMain { ConnApi.online(me.uid) }
        // She joins the video match queue first, with her own uid and session, so the server
        // already has a partner when he starts matching.
        val join = BackendServer.start().baseUrl() + "api/matching/do_video_match?uid=${her.uid}&sid=${her.session}"
        OkHttpClient().newCall(Request.Builder().url(join).build()).execute().close()

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // This starts LinkMatchActivity; the test picks that intent from the started-activity
        // queue and builds the page with setup so its lifecycle runs.
        MatchManager.checkIfCanMatch(host, MatchManager.MATCH_TYPE_VIDEO)
        val match = Robolectric.buildActivity(LinkMatchActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertEquals(MatchState.MATCH_ING, MatchManager.getVideoMatchState().value)
        // Runs the main-looper tasks that come due within one second, letting the waiting page's
        // delayed steps fire.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        // Once matched, the waiting page finishes and starts the video call screen for her uid,
        // the server records a call of type 3 for her, and the match state falls back to IDLE.
        awaitMain { match.get().isFinishing }
        val call = shadowOf(app).nextStartedActivity
        assertEquals(VideoLinkOne2OneActivity::class.java.name, call.component?.className)
        assertEquals(her.uid, call.getIntExtra("uid", 0))
        assertEquals(3, CallingApi.calls[her.uid]?.type)
        assertEquals(MatchState.IDLE, MatchManager.getVideoMatchState().value)
    }

    @Test
    fun backOnTheWaitingPageTakesTheUserOutOfTheMatch() {
        val me = readyToMatch("8613800000513", Manifest.permission.RECORD_AUDIO)
        awaitMain { ConnApi.online(me.uid) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MatchManager.checkIfCanMatch(host, MatchManager.MATCH_TYPE_VOICE)
        val match = Robolectric.buildActivity(LinkMatchActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertEquals(MatchState.MATCH_ING, MatchManager.getVoiceMatchState().value)
        // Counts the stop requests already in the server log, so a stop sent by an earlier test
        // cannot satisfy the check below.
        val log = BackendServer.start().log
        val stops = log.count { it == "GET api/matching/stop" }

        // Back finishes the page and resets the state at once, but the stop request goes out
        // asynchronously, hence the wait on the log.
        match.get().onBackPressed()
        assertTrue(match.get().isFinishing)
        assertEquals(MatchState.IDLE, MatchManager.getVoiceMatchState().value)
        awaitMain { log.count { it == "GET api/matching/stop" } > stops }
    }

    @Test
    fun aVideoCallPushOpensTheWaitingCallForTheCalledUser() {
        val me = signInReturning("8613800000503")
        val caller = AccountApi.signIn("8613800000504")
        UserApi.putUser(caller.uid, "caller", 1, "1995-01-01")
        UserApi.befriend(caller.uid, me.uid, 4.0)
        // call_type 1 makes this a video call; callAlert sends the same push type with call_type 0
        // and gets an alert instead of this screen.
        val place = BackendServer.start().baseUrl() + "api/calling/call?uid=${caller.uid}&sid=${caller.session}&target_uid=${me.uid}&call_type=1"
        OkHttpClient().newCall(Request.Builder().url(place).build()).execute().close()
        // A resumed activity exists while the push is handled.
        Robolectric.buildActivity(FragmentActivity::class.java).setup()

        PassThroughPushCenter.handleRawMessage("""{"type":"video.call","taskid":"c-1","timestamp":1700000000000,"sender":${caller.uid}}""", "3")
        awaitMain { shadowOf(app).peekNextStartedActivity()?.component?.className == VideoLinkOne2OneActivity::class.java.name }
        val call = shadowOf(app).nextStartedActivity
        assertEquals(caller.uid, call.getIntExtra("uid", 0))
        // The called side opens with from 2, while the matching path below opens with from 1.
        assertEquals(2, call.getIntExtra("from", 0))
    }

    @Test
    fun twoUsersMatchingVoiceAtOnceAreCalledTalkAndOneHangsUp() {
        val me = readyToMatch("8613800000507", Manifest.permission.RECORD_AUDIO)
        val her = AccountApi.signIn("8613800000508")
        UserApi.putUser(her.uid, "her", 0, "1997-01-01")
        awaitMain { ConnApi.online(me.uid) }
        val join = BackendServer.start().baseUrl() + "api/matching/do_match?uid=${her.uid}&sid=${her.session}"
        OkHttpClient().newCall(Request.Builder().url(join).build()).execute().close()

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MatchManager.checkIfCanMatch(host, MatchManager.MATCH_TYPE_VOICE)
        Robolectric.buildActivity(LinkMatchActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Lets the waiting page's delayed steps run, after which the voice call screen starts with
        // from 1 and the server records type 2 for her.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        awaitMain { shadowOf(app).peekNextStartedActivity()?.component?.className == LinkOne2OneActivity::class.java.name }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(1, intent.getIntExtra("from", 0))
        assertEquals(2, CallingApi.calls[her.uid]?.type)
        // The screen is built only after the gift wall list has its 4 entries, so the gift entry
        // tapped later has data.
        awaitMain { GiftResourceManager.getGiftWallList().size == 4 }
        val screen = Robolectric.buildActivity(LinkOne2OneActivity::class.java, intent).setup().get()

        // she answers: the call's info and link reach the open screen, whose timer runs
        OkHttpClient().newCall(Request.Builder().url(BackendServer.start().baseUrl() +
            "api/calling/resp_call?uid=${her.uid}&sid=${her.session}&resp_uid=${her.uid}&resp_code=0").build()).execute().close()
        val time = screen.findViewById<TextView>(R.id.linkOne2OneTime)!!
        // The time view must be visible and linkTime at least 1, meaning the call's timer has
        // ticked at least once.
        awaitMain { time.visibility == View.VISIBLE && LinkAlertManager.linkInfoModel!!.linkTime.value!! >= 1 }
        assertEquals("her", screen.findViewById<TextView>(R.id.linkOne2OneTaName)!!.text.toString())

        // he picks a gift from the call's gift entry and sends it: she gets it and its bubble shows
        WalletApi.setGold(me.uid, 1000)
        screen.findViewById<View>(R.id.ivGiftWallEntry)!!.performClick()
        val wall = screen.findViewById<View>(R.id.linkGiftWallView)!!
        awaitMain { wall.visibility == View.VISIBLE }
        // Taps gift id 3 by its position in the list; indexOfFirst would give -1 if no gift had id
        // 3.
        tapGift(wall, GiftResourceManager.getGiftWallList().indexOfFirst { it.id == 3 })
        wall.findViewById<View>(R.id.giftWallSend)!!.performClick()
        // The bubble view is taken before sending and awaited together with the server's count of
        // one received gift 3 for her.
        val bubble = screen.findViewById<ViewGroup>(R.id.linkGiftBubble)!!.getChildAt(0)
        awaitMain { GiftApi.received(her.uid, 3) == 1 && bubble.visibility == View.VISIBLE }

        // he mutes himself, which the call's live is told, and turns the speaker off
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The speaker is on for the call; muting must reach the server as a c.link.mute event from
        // him with mute 1.
        assertTrue(audio.isSpeakerphoneOn)
        screen.findViewById<View>(R.id.linkOne2OneMute)!!.performClick()
        awaitMain { ConnApi.received.any { it.uid == me.uid && it.event() == "c.link.mute" && it.body.get("mute")?.asInt == 1 } }
        screen.findViewById<View>(R.id.linkOne2OneSpeakerSwitch)!!.performClick()
        assertFalse(audio.isSpeakerphoneOn)

        // he leaves for the chat: the call floats with its time, and a tap on it opens the call again
        screen.findViewById<View>(R.id.toFloating)!!.performClick()
        // Leaving for the chat starts IMMessageListActivity; taking that intent off the queue lets
        // the next peek see only the call screen that the float opens.
        awaitMain { shadowOf(app).peekNextStartedActivity()?.component?.className == IMMessageListActivity::class.java.name }
        shadowOf(app).nextStartedActivity
        val float = LinkAlertManager.floatView!!
        awaitMain { float.findViewById<TextView>(R.id.linkingTime)!!.text.isNotEmpty() }
        float.performClick()
        awaitMain { shadowOf(app).peekNextStartedActivity()?.component?.className == LinkOne2OneActivity::class.java.name }
        // Tapping the float reopens the call screen and clears floatView.
        assertNull(LinkAlertManager.floatView)
        val back = Robolectric.buildActivity(LinkOne2OneActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // he hangs up: his screen closes and the call ends for her too
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        back.findViewById<View>(R.id.linkOne2OneHangUp)!!.performClick()
        // Hanging up finishes his screen and removes the server's call for both uids, and
        // linkInfoModel is cleared as well.
        awaitMain { back.isFinishing && CallingApi.calls[her.uid] == null }
        assertNull(CallingApi.calls[me.uid])
        assertNull(LinkAlertManager.linkInfoModel)
    }

    /** [caller] places a voice call to the signed-in [me]; its push ([task]) shows the call's alert. */
    private fun callAlert(me: AccountApi.Account, caller: AccountApi.Account, task: String): IkAlertDialog {
        UserApi.putUser(caller.uid, "caller", 1, "1995-01-01")
        UserApi.befriend(caller.uid, me.uid, 4.0)
        val place = BackendServer.start().baseUrl() + "api/calling/call?uid=${caller.uid}&sid=${caller.session}&target_uid=${me.uid}&call_type=0"
        OkHttpClient().newCall(Request.Builder().url(place).build()).execute().close()
        Robolectric.buildActivity(FragmentActivity::class.java).setup()

        PassThroughPushCenter.handleRawMessage("""{"type":"video.call","taskid":"$task","timestamp":1700000000000,"sender":${caller.uid}}""", "3")
        // Waits until the latest dialog is a showing IkAlertDialog and returns that same dialog.
        awaitMain { (ShadowDialog.getLatestDialog() as? IkAlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as IkAlertDialog
    }

    @Test
    fun aVoiceCallPushShowsTheCallAlertWhoseAnswerOpensTheVoiceCall() {
        val me = signInReturning("8613800000509")
        // The positive button answers the call.
        callAlert(me, AccountApi.signIn("8613800000510"), "c-2").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { shadowOf(app).peekNextStartedActivity()?.component?.className == LinkOne2OneActivity::class.java.name }
        assertEquals(2, shadowOf(app).nextStartedActivity.getIntExtra("from", 0))
        // Answering gives the server's call for him a non-empty live id.
        assertTrue(CallingApi.calls[me.uid]!!.live.isNotEmpty())
    }

    @Test
    fun aVoiceCallAlertClosesWhenTheCallerCancels() {
        val me = signInReturning("8613800000511")
        val caller = AccountApi.signIn("8613800000512")
        val alert = callAlert(me, caller, "c-3")
        // Waits for his connection to be online so the caller's cancel can reach him; stop_call
        // then has to close the alert.
        awaitMain { ConnApi.online(me.uid) }
        val stop = BackendServer.start().baseUrl() + "api/calling/stop_call?uid=${caller.uid}&sid=${caller.session}"
        OkHttpClient().newCall(Request.Builder().url(stop).build()).execute().close()
        awaitMain { !alert.isShowing }
    }
}
