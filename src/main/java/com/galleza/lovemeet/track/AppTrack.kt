package com.galleza.lovemeet.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers

/** Base of the app's tracked events: each sends itself. */
abstract class AppTrack : ProguardKeep {
    fun send() = Trackers.sendTrackData(this)
}
