/*
 * Adds a send() extension that passes any IDiscoverTracker to Trackers.sendTrackData.
 */
package app.discover

import com.galleza.lovemeet.discover.IDiscoverTracker
import com.quavatro.ingkee.mechanism.track.Trackers

fun IDiscoverTracker.send() {
    Trackers.sendTrackData(this)
}
