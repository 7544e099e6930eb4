package com.galleza.lovemeet.chat

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.MessageApi
import backend.UserApi
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.timeline.PhotoStore
import com.google.gson.JsonObject
import com.quavatro.ingkee.common.widget.gallery.GalleryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ChatMediaTest {

    @After
    fun drain() = drainImQueue()

    /**
     * Signs in, opens the chat with [peer] through the message route as a link does, and pauses
     * and resumes it first if [paused].
     */
    private fun openChat(peer: Int, phone: String, paused: Boolean = false): Pair<Int, IMMessageListActivity> {
        BackendServer.start()
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(peer, "peer", 0, "1997-01-01")
        val me = signInReturning(phone).uid
        val chat = openChat(peer)
        if (paused) chat.pause().resume()
        return me to chat.get()
    }

    /** The one message [viewer] sees from [sender] in their chat, once it has arrived. */
    private fun received(viewer: Int, sender: Int): JsonObject {
        awaitMain { MessageApi.visible(viewer, sender).isNotEmpty() }
        return MessageApi.visible(viewer, sender).single().also { assertEquals(sender, it.get("sender").asInt) }
    }

    @Test
    fun twoPhotosPickedFromTheAlbumReachThePeerAsTwoImagesEachAtItsOwnAddress() {
        Robolectric.setupContentProvider(PhotoStore::class.java, "media")
        val (me, chat) = openChat(3501, "13800003502")
        chat.findViewById<View>(R.id.messageListAlbum)!!.performClick()
        val request = shadowOf(chat).nextStartedActivityForResult
        assertEquals(101, request.requestCode)
        assertEquals(GalleryActivity::class.java.name, request.intent.component!!.className)

        val picker = Robolectric.buildActivity(GalleryActivity::class.java, request.intent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.gallery_recycler)!!
        awaitMain { grid.adapter!!.itemCount == 3 }
        for (i in 0..1) {
            shadowOf(Looper.getMainLooper()).idle()
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 1080, 2000)
            grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.gallery_select_container)!!.performClick()
        }
        picker.findViewById<View>(R.id.gallery_confirm)!!.performClick()
        shadowOf(chat).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        // the two go up at once: each is served at its own address
        awaitMain { MessageApi.visible(3501, me).size == 2 }
        val images = MessageApi.visible(3501, me)
        assertTrue(images.all { it.get("type").asInt == 2 })
        val pictures = images.map { URL(it.getAsJsonObject("content").getAsJsonObject("image_content").get("url").asString).readText() }
        assertEquals(setOf("png 1", "png 2"), pictures.toSet())
    }

    /**
     * Grants the microphone, which gives silence in real time: each read of a tenth of a second
     * takes a tenth of a second, so the recording does not reach its 60-second limit (and close
     * the guide) while this thread is held up.
     */
    private fun silentMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(100)
                return sizeInBytes
            }
        })
    }

    /** Holds the voice button until the guide shows two seconds, then lets go. */
    private fun holdVoiceButton(chat: IMMessageListActivity) {
        val voice = chat.findViewById<View>(R.id.messageListVoice)!!
        fun touch(action: Int) = voice.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, 10f, 0))
        touch(MotionEvent.ACTION_DOWN)
        val bottom = chat.findViewById<View>(R.id.messageListBottomLayout)!!
        // the guide shows the seconds so far, as 2"
        awaitMain { (bottom.findViewById<TextView>(R.id.voice_guide_label)?.text?.toString()?.trimEnd('"')?.toIntOrNull() ?: 0) >= 2 }
        touch(MotionEvent.ACTION_UP)
    }

    @Test
    fun holdingTheVoiceButtonRecordsAVoiceMessageThePeerReceives() {
        silentMicrophone()
        val (me, chat) = openChat(3503, "13800003504")
        holdVoiceButton(chat)

        val message = received(3503, me)
        assertEquals(3, message.get("type").asInt)
        val audio = message.getAsJsonObject("content").getAsJsonObject("audio_content")
        assertTrue(audio.get("duration").asInt >= 2)
        assertEquals("RIFF", String(URL(audio.get("url").asString).readBytes().copyOf(4)))
    }

    @Test
    fun aVoiceMessageIsStillSentAfterTheChatWasPausedAndResumed() {
        silentMicrophone()
        val (me, chat) = openChat(3505, "13800003506", paused = true)
        holdVoiceButton(chat)

        assertEquals(3, received(3505, me).get("type").asInt)
    }
}
