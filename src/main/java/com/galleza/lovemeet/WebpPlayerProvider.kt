/*
 * Creates a WebpPlayer that plays a raw animation resource in the holder's anim view. Its listener
 * shows the view when playback starts. When playback stops, it hides the view again and refreshes
 * the like status.
 */
package com.galleza.lovemeet

import android.view.View
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import app.image.fresco.WebpPlayer

class WebpPlayerProvider(
  private val holder: TimelineFragment.TimelineAdapter.FallsHolder
) : () -> WebpPlayer {

  override fun invoke() = WebpPlayer(
    holder.anim, "android.resource://${holder.adapter.fragment.requireContext().packageName}/${R.raw.airbourne}", false, 1
  ).apply {
    listener = (object : AnimationListener {
      override fun onAnimationReset(drawable: AnimatedDrawable2) {
      }

      override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {
      }

      // The like status is updated only after the animation stops, from the holder's current
      // bean.post.
      override fun onAnimationStop(drawable: AnimatedDrawable2) {
        holder.run {
          anim.visibility = View.GONE
          updateLikeStatus(bean.post)
        }
      }

      override fun onAnimationStart(drawable: AnimatedDrawable2) {
        holder.run {
          anim.visibility = View.VISIBLE
        }
      }

      override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
      }
    })
  }
}
