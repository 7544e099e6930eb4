/*
 * Checks that LinkDispatcher turns an event name plus a message type and JSON body into a typed
 * message, and that observe hands a late subscriber the last posted message of each requested
 * class. The test parses a call.info payload, a refuse and a timeout, and two inputs that give
 * null. It then posts the refuse before subscribing, so only a replay can deliver it.
 */
package com.galleza.lovemeet.link

import com.galleza.lovemeet.link.model.CallLinkMessage
import com.galleza.lovemeet.link.model.LinkDispatcher
import com.galleza.lovemeet.link.model.LinkMessage
import com.galleza.lovemeet.link.model.VideoCallRefuseMessage
import com.galleza.lovemeet.link.model.VideoCallTimeoutMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LinkDispatcherTest {

    @Test
    fun connectionEventsBecomeTheirMessagesAndTheLastOfEachIsReplayedToLateObservers() {
        val dispatcher = LinkDispatcher(true)
        val info = dispatcher.obtain("s.m", "call.info", JSONObject(
            """{"tp":"call.info","liveid":"L9","slot":1,"users":[{"uid":7,"mix":"push/7"}],"ta_user":{"id":8,"nick":"ta"}}"""))
        assertTrue(info is CallLinkMessage)
        info as CallLinkMessage
        assertEquals("L9", info.live)
        assertEquals("push/7", info.users[0].mix)
        assertEquals(8, info.taUser?.id)
        assertEquals("s.m", info.event)

        // The refuse body carries only its tp, yet success() holds and content is the fixed text
        // below, so neither comes from the payload.
        val refuse = dispatcher.obtain("s.m", "video.call.reject", JSONObject("""{"tp":"video.call.reject"}"""))!!
        assertTrue(refuse is VideoCallRefuseMessage && refuse.success())
        assertEquals("对方拒绝了视频通话邀请", refuse.content)
        // With err 3 and content "busy" in the body, error() returns that content.
        assertEquals("busy", dispatcher.obtain("s.m", "video.call.timeout", JSONObject("""{"err":3,"content":"busy"}"""))!!.error())
        // An unknown message type gives null, and so does a known type under an empty event name.
        assertNull(dispatcher.obtain("s.m", "video.call.unknown", JSONObject("{}")))
        assertNull(dispatcher.obtain("", "call.info", JSONObject("{}")))

        // Posted before observe: seen gets the refuse only if the dispatcher kept and replays it,
        // while the timeout posted afterwards arrives live, giving the order refuse then timeout.
        dispatcher.post(refuse)
        val seen = mutableListOf<LinkMessage>()
        dispatcher.observe(VideoCallRefuseMessage::class.java, VideoCallTimeoutMessage::class.java).subscribe { seen += it }
        dispatcher.post(VideoCallTimeoutMessage())
        assertEquals(listOf(VideoCallRefuseMessage::class.java, VideoCallTimeoutMessage::class.java), seen.map { it.javaClass })
    }
}
