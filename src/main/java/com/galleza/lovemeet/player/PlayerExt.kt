package com.galleza.lovemeet.player

import android.view.View
import android.view.ViewGroup
import com.quavatro.meelivevideo.VideoPlayer

/** Takes the view out of its parent, if it has one. */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/** Frees the player; it blocks, so it is called off the main thread. */
fun VideoPlayer.releaseVideoPlayer() = release()

/** Stops the player; it blocks, so it is called off the main thread. */
fun VideoPlayer.stopVideoPlayer() = stop()
