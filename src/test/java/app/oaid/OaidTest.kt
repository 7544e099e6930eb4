/*
 * Checks that the device identifier read at start goes out with tracking uploads. The test waits
 * for the host config, sends one heartbeat event, then flushes the tracker until the backend has
 * recorded that id.
 */
package app.oaid

import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.TrackApi
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackBasicHeartbeat
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OaidTest {

    @Test
    fun theDeviceIdReadAtStartGoesWithTrackingUploads() {
        // the app's start has asked the device identifier SDK already, so the id is known
        val oaid = OaidHelper.obtainOaid()
        assertTrue(oaid.isNotEmpty())
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        Trackers.sendTrackData(TrackBasicHeartbeat())
        // Flushes on every poll so that queued events are sent without waiting for the tracker's
        // own schedule.
        awaitMain { Trackers.trackerSupplier.get().flush(); oaid in TrackApi.oaids }
    }
}
