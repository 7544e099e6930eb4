package com.galleza.lovemeet.voice.report

import com.galleza.lovemeet.voice.track.IVoiceCardTracker
import com.quavatro.ingkee.mechanism.track.Trackers

/** Sends one voice card event with the app's tracking. */
fun sendVoiceCardTrack(track: IVoiceCardTracker) {
    Trackers.sendTrackData(track)
}
