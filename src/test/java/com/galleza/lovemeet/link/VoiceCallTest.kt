package com.galleza.lovemeet.link

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.hosts.awaitMain
import app.voice.cache.CacheDirs
import backend.AccountApi
import backend.BackendServer
import backend.CallingApi
import backend.ConnApi
import backend.UserApi
import com.galleza.lovemeet.R
import com.galleza.lovemeet.signInReturning
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class VoiceCallTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aVoiceMatchIsAnsweredLinkedTimedAndHungUpForBoth() {
        File(CacheDirs.getVoiceFilePath("http://img.voice.example/MTU3MDU4OTMwMDA1MCMgMTIjbXAz.mp3")).apply {
            parentFile?.mkdirs()
            writeBytes(ByteArray(16))
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val me = signInReturning("8613800000521")
        UserApi.putUser(me.uid, "him", 1, "1995-01-01")
        val her = AccountApi.signIn("8613800000522")
        UserApi.putUser(her.uid, "her", 0, "1997-01-01")
        awaitMain { ConnApi.online(me.uid) }
        val base = BackendServer.start().baseUrl()
        OkHttpClient().newCall(Request.Builder().url(base + "api/matching/do_match?uid=${her.uid}&sid=${her.session}").build()).execute().close()

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MatchManager.checkIfCanMatch(host, MatchManager.MATCH_TYPE_VOICE)
        Robolectric.buildActivity(LinkMatchActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        awaitMain { shadowOf(app).peekNextStartedActivity()?.component?.className == LinkOne2OneActivity::class.java.name }
        val screen = Robolectric.buildActivity(LinkOne2OneActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // she answers: the call's info and link reach the open screen
        OkHttpClient().newCall(Request.Builder().url(base + "api/calling/resp_call?uid=${her.uid}&sid=${her.session}&resp_uid=${her.uid}&resp_code=0").build()).execute().close()
        val time = screen.findViewById<TextView>(R.id.linkOne2OneTime)!!
        awaitMain { time.visibility == View.VISIBLE && time.text.isNotEmpty() }
        assertEquals("her", screen.findViewById<TextView>(R.id.linkOne2OneTaName)!!.text.toString())
        awaitMain { LinkAlertManager.linkInfoModel!!.linkTime.value!! >= 1 }

        // he hangs up: his screen closes and the call ends on her side too
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        screen.findViewById<View>(R.id.linkOne2OneHangUp)!!.performClick()
        awaitMain { screen.isFinishing }
        awaitMain { CallingApi.calls[her.uid] == null }
        assertNull(CallingApi.calls[me.uid])
        assertNull(LinkAlertManager.linkInfoModel)
    }
}
