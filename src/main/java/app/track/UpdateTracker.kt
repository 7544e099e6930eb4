/*
 * Adds a send() extension that passes any IUpdateTracker to Trackers.sendTrackData.
 */
package app.track

import com.galleza.lovemeet.track.IUpdateTracker
import com.quavatro.ingkee.mechanism.track.Trackers

fun IUpdateTracker.send() {
    Trackers.sendTrackData(this)
}
