/*
 * Listener for playback control (start, stop, seek, position query) and for per-link state and
 * voice power changes.
 */
package app.link.holder

import com.galleza.lovemeet.link.service.Link

interface LinkEventListener {
    fun onStart()

    fun onStop()

    fun onSeek(time: Long)

    fun currentPosition(): Long

    fun onLinkStateChange(link: Link, state: Int)

    fun onVoicePowerChange(link: Link, power: Int)
}
