package com.galleza.lovemeet.link

import app.hosts.awaitMain
import app.link.holder.LinkPowerCallback
import com.galleza.lovemeet.link.service.Link
import com.galleza.lovemeet.link.service.LinkMixer
import com.quavatro.meelivevideo.zego.ZegoSaber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LinkEngineTest {

    private val events = mutableListOf<String>()
    private val callback = object : LinkPowerCallback {
        override fun onPowerChange(power: Int?) { events += "sid" }
        override fun onReset() { events += "reset" }
        override fun onVoicePower(link: Link?, power: Int) { events += "voice ${link?.uid} $power" }
        override fun onLinkChange(link: Link?, type: Int) { events += "level ${link?.uid} $type" }
    }
    private val room get() = ZegoSaber.getInstance().zegoLiveRoom

    @Test
    fun theMixerPushesItsLinkReportsTheSessionThenSilenceAndStops() {
        val mixer = LinkMixer(callback)
        mixer.start(0, Link().apply { uid = 7; mix = "push/7" })

        assertEquals("push/7", room.publishingStream)
        awaitMain { "sid" in events && "level 7 0" in events }
        assertEquals(listOf("voice 7 1", "reset"), events.take(2))

        // a second start merges into the running push instead of restarting it
        mixer.start(0, Link().apply { uid = 7; mix = "push/7b"; slot = 2 })
        assertEquals("push/7", room.publishingStream)
        assertTrue("voice 7 2" in events)

        mixer.mute(true)
        assertFalse(room.isMicEnabled)
        mixer.stop()
        assertNull(room.publishingStream)
    }

    @Test
    fun muteChosenBeforeTheLinkStartsIsAppliedWhenItDoes() {
        val mixer = LinkMixer(callback)
        mixer.mute(true)
        mixer.start(0, Link().apply { uid = 8; mix = "push/8" })
        assertFalse(room.isMicEnabled)
        mixer.stop()
        // a stop resets mute for the next link
        mixer.start(0, Link().apply { uid = 8; mix = "push/8" })
        assertTrue(room.isMicEnabled)
        mixer.stop()
    }
}
