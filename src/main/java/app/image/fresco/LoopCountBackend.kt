/*
 * Wraps a Fresco animation backend and delegates to it, but reports the given loop count instead
 * of its own.
 */
package app.image.fresco

import com.facebook.fresco.animation.backend.AnimationBackend
import com.facebook.fresco.animation.backend.AnimationBackendDelegate

class LoopCountBackend<T : AnimationBackend>(backend: T, private val loopCount: Int) : AnimationBackendDelegate<T>(backend) {

    override fun getLoopCount(): Int {
        return loopCount
    }
}
