/*
 * Shows the holder's anim view when the like animation starts. When the animation stops, it hides
 * the view again and redraws the like status from the holder's bean. Frame, repeat and reset
 * events are ignored.
 */
package com.galleza.lovemeet

import android.view.View
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.galleza.lovemeet.UserTimelineFragment.UserTimelineAdapter.FallsHolder

internal class WebpAnimationListener(private val holder: FallsHolder) : AnimationListener {

    override fun onAnimationStart(drawable: AnimatedDrawable2) {
        holder.anim.visibility = View.VISIBLE
    }

    override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {
    }

    override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
    }

    override fun onAnimationStop(drawable: AnimatedDrawable2) {
        holder.anim.visibility = View.GONE
        holder.updateLikeStatus(holder.bean)
    }

    override fun onAnimationReset(drawable: AnimatedDrawable2) {
    }
}
