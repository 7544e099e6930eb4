/*
 * Builds on request a WebP player that plays one of the app's own resources, addressed by package
 * name, in the holder's anim view and sends its events to WebpAnimationListener.
 */
package com.galleza.lovemeet

import app.image.fresco.WebpPlayer
import com.galleza.lovemeet.UserTimelineFragment.UserTimelineAdapter.FallsHolder

internal class PlayerInitializer(private val holder: FallsHolder) : Function0<WebpPlayer> {

    override fun invoke(): WebpPlayer {
        return WebpPlayer(holder.anim,
            "android.resource://${holder.fragment.requireContext().packageName}/2131755008", false, 1).apply {
            listener = WebpAnimationListener(holder)
        }
    }
}
