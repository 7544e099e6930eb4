package push

import com.galleza.lovemeet.signInReturning
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.push.handler.PushDispatcher
import app.push.handler.PushMessageHandler
import app.shuzilm.ShuzilmManager
import app.storage.StoragePaths
import backend.BackendServer
import backend.LogApi
import backend.PushApi
import backend.TrackApi
import com.quavatro.ingkee.mechanism.track.Trackers
import cn.jpush.android.api.JPushInterface
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.business.push.vpush.VivoPushCoreReceiver
import com.vivo.push.model.UPSNotificationMessage
import com.galleza.lovemeet.business.push.HuaWeiPushDispatcher
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.galleza.lovemeet.business.push.passthrough.PushModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import push.passthrough.PassThroughPushCenter
import java.io.ByteArrayInputStream
import java.io.File
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * JUnit makes a new instance for each test, so the backend is started again before every test.
     */
    init {
        BackendServer.start()
    }

    /**
     * Requests only go out once the app host is configured, so each test first waits for it.
     */
    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @Test
    fun loginRegistersTheDeviceForPushAndLogoutUnregistersIt() {
        // Registration needs both the device id, which keys PushApi.devices, and the push
        // registration id, which is sent as a token; both arrive asynchronously.
        awaitMain { ShuzilmManager.getSmid().isNotEmpty() && JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()).isNotEmpty() }
        val device = ShuzilmManager.getSmid()
        UserManager.getInstance().login(3021, "sid")
        // Login alone triggers the registration; the test makes no explicit call.
        awaitMain { PushApi.devices[device] != null }
        assertEquals("3021", PushApi.devices[device]!!["uid"].asString)
        // The registration id must appear under the "2" key of the stored tokens.
        assertEquals(JPushInterface.getRegistrationID(null), PushApi.devices[device]!!["tokens"].asJsonObject["2"].asString)
        UserManager.getInstance().logout()
        // Logout must remove the device's entry altogether, not just clear its uid.
        awaitMain { PushApi.devices[device] == null }
    }

    @Test
    fun aMessagePushReachesItsObserversOnceAndIsTrackedOnArrival() {
        // The filter on taskid keeps the last push of an earlier test, replayed to this new
        // observer, out of seen.
        val seen = mutableListOf<PushModel>()
        // the dispatcher outlives a test and hands a new observer the last push of an earlier one
        PushDispatcher.getInstance().observe("msg") { if (it.taskid == "t-77") seen += it }
        val json = """{"type":"msg","taskid":"t-77","timestamp":1700000000000,"sender":5}"""
        PassThroughPushCenter.handleRawMessage(json, "3")
        awaitMain { seen.size == 1 }
        // The same push is sent twice. Observers must see it once, but arrival is tracked for both
        // deliveries, hence the count of 2 below.
        PassThroughPushCenter.handleRawMessage(json, "3")
        // The tracker is flushed inside the poll, since buffered events do not reach TrackApi on
        // their own.
        awaitMain { Trackers.trackerSupplier.get().flush(); TrackApi.events.count { it["md_eid"].asString == "push_arrive" && it["info"].asJsonObject["task_id"].asString == "t-77" } == 2 }
        assertEquals(1, seen.size)
        assertEquals("3", seen[0].push_channel)
    }

    @Test
    fun aPrivateMessagePushVibratesWhileTheAppIsInFront() {
        // A set-up HomeActivity puts the app in front, which is the case in which a private
        // message vibrates.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        PassThroughPushCenter.handleRawMessage("""{"type":"msg","taskid":"t-81","timestamp":1700000000000,"sender":5}""", "3")
        val vibrator = RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        awaitMain { shadowOf(vibrator).milliseconds == 500L }
    }

    @Test
    fun aDiagnosisPushUploadsTheLogsAndReportsWhereTheyAre() {
        // A known log file is written first, so the uploaded archive can be checked against its
        // name and contents.
        val log = File(StoragePaths.getRecorderLogDir(), "today.log").apply { parentFile!!.mkdirs(); writeText("log line") }
        PassThroughPushCenter.handleRawMessage("""{"type":"diagnosis","taskid":"d-1"}""", "6")
        awaitMain { LogApi.reports.isNotEmpty() }
        // The second field of the last report is the upload address; its key query parameter finds
        // the stored bytes in LogApi.cdn.
        val url = LogApi.reports.last()[1]
        val zip = ZipInputStream(ByteArrayInputStream(LogApi.cdn[url.substringAfter("key=")]!!))
        assertTrue(zip.nextEntry!!.name.endsWith(log.name))
        assertEquals("log line", zip.readBytes().decodeToString())
    }

    @Test
    fun theFirstHandlerOfATypeTakesThePushAndUnknownTypesAreNotHandled() {
        // The first handler takes type "a" and, through its array, also "b". A push of type "b"
        // therefore stops at the first handler and never reaches the second.
        val first = PushMessageHandler("a", arrayOf("b"))
        val second = PushMessageHandler("b")
        val chain = PushMessageHandler.Builder().addHandler(first).addHandler(second).build()!!
        assertTrue(chain.postHandle(PushModel().apply { type = "b" }))
        assertEquals("b", first.observer.value?.type)
        assertEquals(null, second.observer.value)
        // No handler takes type "c", so postHandle returns false.
        assertFalse(chain.postHandle(PushModel().apply { type = "c" }))
    }

    @Test
    fun aTappedVendorNotificationIsTrackedAndOpensItsLinkAndABrokenOneOnlyCloses() {
        // The user is signed in so that the link route goes on to HomeActivity.
        signInReturning("8613800000021")
        val data = """{"type":"link","taskid":"n-9","timestamp":1700000000000,"link":"soulmatch://app?pname=hometab&tabtype=1"}"""
        val tap = Robolectric.buildActivity(HuaWeiPushDispatcher::class.java,
            Intent().putExtra("data", data)).setup().get()
        awaitMain { shadowOf(tap).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(tap).nextStartedActivity.component?.className)
        assertTrue(tap.isFinishing)
        awaitMain { Trackers.trackerSupplier.get().flush(); TrackApi.events.any { it["md_eid"].asString == "push_click" && it["info"].asJsonObject["task_id"].asString == "n-9" } }
        val click = TrackApi.events.last { it["md_eid"].asString == "push_click" }["info"].asJsonObject
        // Taps arriving through this dispatcher are tracked with notify_channel "8".
        assertEquals("8", click["notify_channel"].asString)
        // The started-activity queue is drained so that the check on the broken notification sees
        // only what that notification starts.
        while (shadowOf(tap).nextStartedActivity != null) continue

        val broken = Robolectric.buildActivity(HuaWeiPushDispatcher::class.java,
            Intent().putExtra("data", """{"type":"link","taskid":"n-10"}""")).setup().get()
        // A push without a link must finish the activity and start nothing.
        assertTrue(broken.isFinishing)
        assertEquals(null, shadowOf(broken).nextStartedActivity)
    }

    @Test
    fun aTappedVivoNotificationOfAChatOpensTheChatInItsOwnTask() {
        signInReturning("8613800000023")
        val app = RuntimeEnvironment.getApplication()
        val data = """{"type":"link","taskid":"v-1","timestamp":1700000000000,"link":"soulmatch://app?pname=message&peer_id=3621"}"""
        VivoPushCoreReceiver().onNotificationMessageClicked(app, UPSNotificationMessage(data))
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(IMMessageListActivity::class.java.name, chat.component?.className)
        // The peer id is read from the intent extra whose key is the empty string.
        assertEquals(3621, chat.getIntExtra("", 0))
        // The chat is started from the application context, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((chat.flags and Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
    }
}
