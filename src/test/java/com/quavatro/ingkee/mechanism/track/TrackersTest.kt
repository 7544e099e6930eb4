/*
 * Covers the tracking pipeline. A sent event is flushed to the local backend through the upload
 * endpoint and arrives with its type, info, session and checksum. TrackBatcher, given an uploader
 * that always fails, keeps failed batches and drops the oldest tracks beyond its cap.
 * SessionManager keeps the session id across a short hide and starts a new one after the timeout.
 */
package com.quavatro.ingkee.mechanism.track

import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.TrackApi
import com.quavatro.ingkee.mechanism.track.codegen.TrackPushSwitchMoni
import com.quavatro.inke.base.track.TrackData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import track.core.SessionManager
import track.core.TrackAdapter
import track.core.TrackBatcher
import track.core.TrackUploader

@RunWith(RobolectricTestRunner::class)
class TrackersTest {

    private val backend = BackendServer.start()

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @Test
    fun aTrackedEventReachesTheBackend() {
        Trackers.sendTrackData(TrackPushSwitchMoni().apply { status = "on" })
        // Flushes the tracker on every check, so the event is uploaded without waiting for a batch
        // period.
        awaitMain { Trackers.trackerSupplier.get().flush(); TrackApi.events.any { it["md_eid"].asString == "push_switch_moni" } }
        val event = TrackApi.events.last { it["md_eid"].asString == "push_switch_moni" }
        assertEquals("basic", event["md_etype"].asString)
        assertEquals("on", event["info"].asJsonObject["status"].asString)
        assertEquals(SessionManager.getSessionId(), event["session"].asString)
        // chk is recomputed from the event's own time, user id and session, and it must match what
        // was sent.
        assertEquals(Trackers.getChk(event["when"].asString.toLong(), event["userId"].asString, event["session"].asString),
            event["chk"].asString)
        assertTrue(backend.log.contains("POST log/client/upload"))
    }

    @Test
    fun aFailedUploadKeepsTheBatchFirstAndTheOldestGoBeyondTheCap() {
        val sent = mutableListOf<Int>()
        // The uploader records each batch size and reports failure every time.
        val failing = TrackUploader { tracks, _, onFailure -> sent += tracks.size; onFailure.run() }
        val adapter = object : TrackAdapter {
            override fun wrap(`object`: Any) = TrackData().apply { info = `object` }
            override fun save(track: TrackData) {}
        }
        val batcher = TrackBatcher(60_000, failing, adapter)
        // maxPendingSize is static, so it is set back to 5000 in finally, where later tests see
        // that value.
        TrackBatcher.maxPendingSize = 3
        try {
            (1..4).forEach { batcher.trackObject(it) }
            // Each call sends everything pending, and failures keep it. Tracks 1, 2 and 3 give
            // batches of 1, 2 and 3. Track 4 makes four pending, the cap of 3 drops track 1, and a
            // batch of 3 is sent. That leaves 2, 3 and 4 pending.
            assertEquals(listOf(1, 2, 3, 3), sent)
            assertEquals(listOf(2, 3, 4), batcher.pendingTracks.map { it.info })
        } finally {
            TrackBatcher.maxPendingSize = 5000
        }
    }

    @Test
    fun aNewSessionStartsOnlyAfterAMinuteAway() {
        val page = Any()
        // Starts with no tracked activities, so this page is the only one shown.
        SessionManager.startedActivities.clear()
        val first = SessionManager.getSessionId()
        SessionManager.onActivityHidden(page)
        SessionManager.onActivityShown(page)
        assertEquals(first, SessionManager.getSessionId())
        SessionManager.onActivityHidden(page)
        // Moves the last hide time back by more than SESSION_TIMEOUT_MILLIS, so the next show
        // starts a new session.
        SessionManager.lastHideTimePref.set(System.currentTimeMillis() - SessionManager.SESSION_TIMEOUT_MILLIS - 1)
        SessionManager.onActivityShown(page)
        assertNotEquals(first, SessionManager.getSessionId())
    }
}
