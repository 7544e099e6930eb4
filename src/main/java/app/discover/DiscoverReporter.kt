package app.discover

import com.galleza.lovemeet.discover.DiscoverItemData
import com.galleza.lovemeet.discover.DiscoverItemShowTrack
import com.galleza.lovemeet.discover.IDiscoverTracker

/** Sends the discover lists' tracks: the rows shown. */
object DiscoverReporter {
    fun report(track: IDiscoverTracker) = track.send()

    /** One row shown: the user [uid] at the 0-based [position]. */
    fun reportItemShow(uid: Int, position: Int) = report(DiscoverItemShowTrack().apply {
        infos.add(DiscoverItemData(uid.toString(), (position + 1).toString()))
    })
}
