/*
 * Layers three sources behind a script: a still image, a video drawn into a TextureRenderView, and
 * an audio track. start handles each source separately and chooses it by whether its URL is blank.
 * Video callbacks switch the image: it is shown when the video reports an error and hidden once
 * the video continues or renders its first frame. Detaching the view from the window destroys both
 * players.
 */
package com.galleza.lovemeet.voice.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.galleza.lovemeet.R
import com.galleza.lovemeet.custom.TextureRenderView
import com.galleza.lovemeet.player.VideoPlayerUtils
import app.voice.cache.VoicePlayerUtils
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.logger.Logger

class ScriptBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private var render: TextureRenderView? = null
    private val video: VideoPlayerUtils = VideoPlayerUtils()

    val audio: VoicePlayerUtils = VoicePlayerUtils()

    init {
        // Inflates the layout with this view as its root, which supplies the script_image view
        // that the callbacks below look up.
        View.inflate(context, 2131493276, this)
        video.errorLis = {
            findViewById<SafetySimpleDraweeView>(R.id.script_image)?.run {
                // The visibility change is posted to the view's queue so it runs on the UI thread,
                // whatever thread the player calls back on.
                post {
                    findViewById<SafetySimpleDraweeView>(R.id.script_image)?.visibility = View.VISIBLE
                }
            }
        }

        video.continueLis = {
            findViewById<SafetySimpleDraweeView>(R.id.script_image)?.run {
                post {
                    findViewById<SafetySimpleDraweeView>(R.id.script_image)?.visibility = View.INVISIBLE
                }
            }
        }

        video.firstRenderLis = {
            findViewById<SafetySimpleDraweeView>(R.id.script_image)?.run {
                post {
                    findViewById<SafetySimpleDraweeView>(R.id.script_image)?.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * A blank image URL removes the image with GONE, a blank video URL resets the video player,
     * and a blank audio URL stops the audio.
     */
    fun start(videoUrl: String, audioUrl: String, imageUrl: String) {
        if (imageUrl.isNotBlank()) {
            playImage(imageUrl)
        } else {
            findViewById<SafetySimpleDraweeView>(R.id.script_image).run {
                visibility = View.GONE
            }
        }
        if (videoUrl.isNotBlank()) {
            playVideo(videoUrl)
        } else {
            video.resetArg()
        }

        if (audioUrl.isNotBlank()) {
            playAudio(audioUrl)
        } else {
            audio.stop()
        }
    }

    fun prepareVideoIfNeed() {
        // Only one render view is ever created, and later playVideo calls reuse it.
        if (render != null) return
        render = TextureRenderView(context)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        // Index 0 puts the video beneath the inflated children, so the image covers it until the
        // first frame hides the image.
        addView(render, 0, layoutParams)
    }

    fun release() {
        video.destroy()
        audio.destroy()
    }

    /**
     * Unlike release, this only resets and stops the players without destroying them.
     */
    fun stop() {
        video.resetArg()
        audio.stop()
    }

    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }

    /**
     * This method and playAudio lock on this view, so concurrent calls cannot create two render
     * views or switch the audio URL at the same time.
     */
    @Synchronized
    fun playVideo(url: String) {
        prepareVideoIfNeed()
        video.play(url, render)
    }

    fun playImage(url: String) {
        findViewById<SafetySimpleDraweeView>(R.id.script_image).run {
            visibility = View.VISIBLE
        }

        findViewById<SafetySimpleDraweeView>(R.id.script_image).setImageURI(url)
    }

    fun prepareAudioIfNeed() {
        // The error listener is set again on every playAudio call.
        audio.setOnErrorListener { Logger.log("VoicePlayerUtils error return.") }
    }

    @Synchronized
    fun playAudio(url: String) {
        prepareAudioIfNeed()
        // With the same URL, playback resumes only if it is not already playing. A new URL
        // replaces the current one and starts playing.
        if (url == audio.getUrl()) {
            if (!audio.isPlaying) {
                audio.play()
            }
        } else {
            audio.setUrl(url)
            audio.play()
        }
    }
}
