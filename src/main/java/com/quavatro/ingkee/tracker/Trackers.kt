package com.quavatro.ingkee.tracker

import com.quavatro.ingkee.mechanism.track.Trackers as AppTrackers

/**
 * The tracker's entry point: the [trackerConfig] it was set up with (null until one is given) and
 * sending an event named by its id and type, through the app's tracker ([AppTrackers]).
 */
class Trackers private constructor() {

    var trackerConfig: TrackerConfig? = null

    /** Sends [data] as the event [eventId] of the type [eventType]. */
    fun sendTrackData(data: Any, eventId: String, eventType: String) {
        val track = AppTrackers.buildTrackDataFactory().wrap(data).apply {
            md_eid = eventId
            md_etype = eventType
        }
        AppTrackers.getTracker().track(track, false)
    }

    companion object {
        @JvmStatic
        val instance = Trackers()
    }
}
