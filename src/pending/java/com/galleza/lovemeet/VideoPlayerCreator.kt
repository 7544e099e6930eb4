package com.galleza.lovemeet

import com.galleza.lovemeet.player.VideoPlayerUtils

class VideoPlayerCreator(private val activity: TimelinePostActivity) : () -> VideoPlayerUtils {
    override fun invoke(): VideoPlayerUtils {
        return VideoPlayerUtils().apply {
            errorLis = {
                activity.getHolder()?.cover(true)
            }

            // Resuming playback and the first rendered frame both clear the cover.
            continueLis = {
                activity.getHolder()?.cover(false)
            }

            firstRenderLis = {
                activity.getHolder()?.cover(false)
            }

            // Records whether playback was running when the surface was destroyed.
            surfaceDestroyLis = {
                activity.getHolder()?.playingWhenDetached = !isPause()
            }
        }
    }
}
