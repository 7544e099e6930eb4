/*
 * Loads an animated image into a SimpleDraweeView and plays it under the caller's control. The
 * constructor attaches a Fresco controller with auto-play off. When the final image arrives, its
 * animated drawable gets a fixed loop count and a listener that tracks the current frame and
 * forwards events, and it is stored in animate. Calls to start or stop made before that moment are
 * remembered in pending and applied once the drawable is ready. Without either call, the auto flag
 * decides whether playback begins.
 */
package app.image.fresco

import android.graphics.drawable.Animatable
import android.net.Uri
import com.quavatro.ingkee.logger.Logger
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.facebook.imagepipeline.image.ImageInfo

class WebpPlayer(target: SimpleDraweeView, uri: String, auto: Boolean = true, loop: Int = Int.MAX_VALUE) {

    companion object {}
    
    /**
     * Set only in the load callback, so readers check isInitialized before touching it.
     */
    lateinit var animate: AnimatedDrawable2
        private set
    var listener: AnimationListener? = null
    // 1 when start() was called before the image loaded, -1 when stop() was
    private var pending: Int = 0

    /**
     * Last frame number reported by the drawable, reset to 0 on start, repeat and reset; stop
     * returns it so it can be passed back to start.
     */
    var frame: Int = 0

    init {

        // Auto-play is off so that playback only begins through start(), leaving the decision to
        // pending and auto.
        val controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(uri))
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        Logger.debug("WebpPlayer.onFinalImageSet():$id, $imageInfo, $animatable")
                        if (animatable is AnimatedDrawable2) {
                            animatable.animationBackend?.let {
                                // With the default loop of Int.MAX_VALUE, the animation keeps
                                // repeating.
                                animatable.animationBackend = LoopCountBackend(it, loop)
                            }
                            animatable.setAnimationListener(object : AnimationListener {
                                override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {
                                    frame = frameNumber
                                    listener?.onAnimationFrame(drawable, frameNumber)
                                }

                                override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
                                    frame = 0
                                    // A repeat reaches the outer listener as onAnimationReset,
                                    // with frame back at 0.
                                    listener?.onAnimationReset(drawable)
                                }

                                override fun onAnimationReset(drawable: AnimatedDrawable2) {
                                    Logger.debug("WebpPlayer.reset()")
                                    frame = 0
                                    listener?.onAnimationReset(drawable)
                                }

                                override fun onAnimationStart(drawable: AnimatedDrawable2) {
                                    Logger.debug("WebpPlayer.start()")
                                    frame = 0
                                    listener?.onAnimationStart(drawable)
                                }

                                override fun onAnimationStop(drawable: AnimatedDrawable2) {
                                    Logger.debug("WebpPlayer.stop()")
                                    listener?.onAnimationStop(drawable)
                                }
                            })
                            animate = animatable
                            // Example: stop() before loading with auto true sets pending to -1, so
                            // the drawable is stopped, not started; a later start() before loading
                            // would overwrite pending with 1.
                            if (pending == 1 || (pending == 0 && auto)) {
                                start()
                            } else if (pending == -1) {
                                stop()
                            }
                        }
                    }
                })
                .setAutoPlayAnimations(false)
                .build()

        target.controller = controller

        val hierarchy = target.hierarchy
        // A zero fade shows the image at once, without a cross-fade.
        hierarchy.fadeDuration = 0
    }


    /**
     * False until the image has loaded, whatever pending holds.
     */
    fun isPlaying() = ::animate.isInitialized && animate.isRunning



    /**
     * Returns the current frame, which is 0 before loading, so a caller can resume with
     * start(frame).
     */
    fun stop(): Int {
        if (::animate.isInitialized) {
            if (animate.isRunning) {
                animate.stop()
            }
        } else {
            pending = -1
        }
        return frame
    }

    fun start(start: Int = 0) {
        if (::animate.isInitialized) {
            if (!animate.isRunning) {
                animate.start()
                // The jump happens only when this call actually starts the drawable; if it is
                // already running the frame is ignored, and a frame given before loading is not
                // kept, since pending records only 1.
                if (start > 0) {
                    animate.jumpToFrame(start)
                }
            }
        } else {
            pending = 1
        }
    }
}
