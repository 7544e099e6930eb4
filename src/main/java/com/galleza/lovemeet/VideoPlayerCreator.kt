/*
 * Builds a player whose events act on the activity's holder as it is when each event fires, and a
 * null holder is skipped. An error shows the cover, and continuing or the first render hides it.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.player.VideoPlayerUtils

class VideoPlayerCreator(private val activity: TimelinePostActivity) : () -> VideoPlayerUtils {
    override fun invoke(): VideoPlayerUtils {
        return VideoPlayerUtils().apply {
            errorLis = {
                activity.holder?.cover(true)
            }

            continueLis = {
                activity.holder?.cover(false)
            }

            firstRenderLis = {
                activity.holder?.cover(false)
            }

            // When the surface is torn down, stores !isPause() as the holder's
            // playingWhenDetached.
            surfaceDestroyLis = {
                activity.holder?.playingWhenDetached = !isPause()
            }
        }
    }
}

/** The post screen's player, whose events show and hide its video row's cover. */
fun VideoPlayerUtils.Companion.createPlayer(activity: TimelinePostActivity) = VideoPlayerCreator(activity).invoke()
