/*
 * An extension that lets any IVoiceCardTracker send itself through Trackers.sendTrackData.
 */
package voice.card.track

import com.galleza.lovemeet.voice.track.IVoiceCardTracker
import com.quavatro.ingkee.mechanism.track.Trackers

fun IVoiceCardTracker.send() {
  Trackers.sendTrackData(this)
}
