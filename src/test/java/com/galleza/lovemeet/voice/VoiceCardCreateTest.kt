/*
 * Records and publishes voice cards on VoiceCardCreateActivity, using a silent microphone and the
 * local backend. recordTake signs in, adds a script and starts the screen through its Builder from
 * a host activity. It then waits for the script text and records until the preview page and its
 * editor appear. One test publishes, checks the card the backend stored and checks that the screen
 * finishes. Another removes the listed scripts and checks that publishing fails and the screen
 * stays open. A third taps the random button until both of two scripts have been picked.
 */
package com.galleza.lovemeet.voice

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.VoiceCardApi
import com.galleza.lovemeet.R
import com.galleza.lovemeet.repository.user.UserModelRepository
import com.galleza.lovemeet.voice.model.RecordViewModel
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
import org.robolectric.shadows.ShadowAudioRecord
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VoiceCardCreateTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun microphone() {
        // The record permission is granted up front, so recording can start without asking.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The microphone gives silence, each read of a tenth of a second taking a millisecond.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(1)
                // Returning the full requested size reports a complete read every time, and the
                // buffer is left untouched.
                return sizeInBytes
            }
        })
    }

    /**
     * Signs in, opens the screen as its Builder does, waits for the script (one the backend picks
     * among those it lists) and records a take up to the preview.
     */
    private fun recordTake(phone: String, script: Int): VoiceCardCreateActivity {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // Signs in on the backend, then logs that account into the app's user manager with its
        // session.
        val account = AccountApi.signIn(phone)
        UserManager.ins().login(account.uid, account.session)
        // Adds the script with background 71 and a 2048-byte payload. The published card must
        // carry both the script id and 71.
        VoiceCardApi.addScript(script, 1, "读一首诗给月亮听", 71, "http://127.0.0.1/bg.png", ByteArray(2048))
        // The Builder needs an activity to start from, so a bare one is built. The intent it
        // starts is then fed to the real screen.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VoiceCardCreateActivity.Builder(host).start()
        val activity = Robolectric.buildActivity(VoiceCardCreateActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitMain { activity.findViewById<TextView>(R.id.voice_scenario)!!.text.toString() == "读一首诗给月亮听" }
        activity.findViewById<View>(R.id.voice_recording_btn)!!.performClick()
        // the take stops itself at 15 s and the preview page opens with the editor
        awaitMain { activity.findViewById<ViewFlipper>(R.id.voice_navigator)!!.displayedChild == 2 && activity.editor != null }
        return activity
    }

    @Test
    fun aRecordedCardIsPublishedAndTheBackendListsIt() {
        val activity = recordTake("8613800005201", 5201)
        // The uid is read after recordTake, because its login sets it.
        val uid = UserManager.ins().uid()
        activity.findViewById<View>(R.id.voice_publish)!!.performClick()
        val cards = UserModelRepository.create().cardRepository()
        awaitMain { cards.all(uid).isNotEmpty() }
        // single() also asserts that there is exactly one card for this uid.
        val card = cards.all(uid).single()
        assertEquals(5201, card.dramaId)
        assertEquals(71, card.backgroundId)
        assertTrue(card.voiceUrl.contains("/files/voice/"))
        // The duration must be at least 15 s, the length at which the take stops itself.
        assertTrue(card.duration >= 15f)
        // Runs one second of main-looper time before checking that the screen finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCardOnAWithdrawnScriptFailsAndTheScreenStays() {
        val activity = recordTake("8613800005202", 5202)
        // the screen holds one of the scripts listed: each is withdrawn
        VoiceCardApi.removeScript(5201)
        VoiceCardApi.removeScript(5202)
        activity.findViewById<View>(R.id.voice_publish)!!.performClick()
        // The failure is read from the publish status in the record view model, not from the UI.
        awaitMain { activity.record.publish.value?.status == RecordViewModel.Status.FAILED }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The same one-second run as on success, but here the screen must not finish.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theRandomButtonPicksAmongTheListedScripts() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val account = AccountApi.signIn("8613800005203")
        UserManager.ins().login(account.uid, account.session)
        VoiceCardApi.addScript(5203, 1, "念一段晚安", 71, "http://127.0.0.1/bg.png", ByteArray(2048))
        VoiceCardApi.addScript(5204, 1, "唱一句生日歌", 71, "http://127.0.0.1/bg.png", ByteArray(2048))
        try {
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            VoiceCardCreateActivity.Builder(host).start()
            val activity = Robolectric.buildActivity(VoiceCardCreateActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            val seen = mutableListOf<Int>()
            // Every script the screen takes is recorded, including the first one loaded.
            activity.script.data.observeForever { seen += it.id }
            awaitMain { seen.isNotEmpty() }
            // Keeps tapping until both ids have been seen. The loop is capped at 40 picks, so a
            // random choice that keeps missing one script ends it, and the assert below then
            // fails. Each tap waits for one new value.
            while (!seen.containsAll(listOf(5203, 5204)) && seen.size < 40) {
                val before = seen.size
                activity.findViewById<View>(R.id.voice_random_btn)!!.performClick()
                awaitMain { seen.size > before }
            }
            assertTrue(seen.containsAll(listOf(5203, 5204)))
        } finally {
            VoiceCardApi.removeScript(5203)
            VoiceCardApi.removeScript(5204)
        }
    }
}
