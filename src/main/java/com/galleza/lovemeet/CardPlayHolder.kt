/*
 * Ties one card's voice clip, video and animated views into a single play, pause and stop control.
 * bindMedia hands in the cover, the texture view and both URLs, and their setters preload the
 * voice and show the cover. play then starts video, voice and the avatar wave, plus the like
 * scroll when the holder position has changed, and sets playState from whether the voice actually
 * started. clickListener toggles between play and pause, while release drops view references and
 * destroys both players. Video player callbacks show the cover on error and hide it once frames
 * render.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.ProgressBar
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.lovemeet.custom.HomeBigAvatarView
import com.galleza.lovemeet.custom.TextureRenderView
import com.galleza.lovemeet.player.VideoPlayerUtils
import app.voice.cache.VoicePlayerUtils
import app.voice.cache.VoicePreloadUtils
import com.galleza.lovemeet.view.like_scroll.PLikeScrollView
import com.quavatro.ingkee.logger.Logger

class CardPlayHolder {

    enum class PlayState {
        PLAY,PAUSE,STOP;

        // Earlier constants rank higher: PLAY is at least PAUSE, PAUSE is at least STOP
        fun isAtLeast(state: PlayState): Boolean{
            return compareTo(state) <= 0
        }
    }

    private var textureRenderView: TextureRenderView? = null
    var avatarView: HomeBigAvatarView? = null
    var progressBar: ProgressBar? = null
        set(value) {
            value?.apply {
                // Posting defers the first read until the bar's queue runs; setupProgressBar then
                // reschedules itself every 100 ms for as long as progressBar is non-null.
                post { setupProgressBar() }
            }
            field = value
        }
    var likeScrollP: PLikeScrollView? = null
    private var cover: SimpleDraweeView? = null
    var playIcon: View? = null

    var hasHolderChange = false
    var holderPosition = -1
        set(value) {
            // True only when the position really differs, e.g. setting 3 after 3 leaves it false,
            // so play() does not restart the like scroll for the same card.
            hasHolderChange = field != value
            field = value
        }

    private var voiceUrl = ""
        set(value) {
            // Repeated or blank URLs skip the preload and player update; release() resets this to
            // blank, so rebinding the same URL later preloads again.
            if (field != value) {
                field = value
                if (field.isNotBlank()) {
                    VoicePreloadUtils.preload(field)
                    mVoicePlayerUtils.url = field
                }
            }
        }
    private var videoUrl = ""
        set(value) {
            if (field != value) {
                field = value
                if(field.isNotBlank()){
                    showCover(true)
                }
            }
        }
    var lastPauseTime = 0L

    val clickListener: () -> Unit = {
        if(playState.isAtLeast(PlayState.PLAY)){
            playIcon?.visibility = View.VISIBLE
            // Clearing the flag means a later tap that resumes this card does not restart the like
            // scroll.
            hasHolderChange = false
            pause()
        }else {
            play()
        }
    }


    private val mVideoPlayerUtils = VideoPlayerUtils().apply {
        errorLis = {
            showCover(true)
        }
        continueLis = {
            showCover(false)
        }
        firstRenderLis = {
            showCover(false)
        }
    }
    private val mVoicePlayerUtils = VoicePlayerUtils()


    fun showCover(isShow: Boolean = true) {
        if (isShow) {
            cover?.post {
                cover?.visibility = View.VISIBLE
            }
        } else {
            // After a hide request the cover stays visible for another 500 ms.
            cover?.postDelayed({
                cover?.visibility = View.INVISIBLE
            }, 500L)
        }
    }

    var playState = PlayState.STOP

    fun pause() {
        // Ignore pause requests arriving within 500 ms of the previous one
        if (System.currentTimeMillis() - lastPauseTime < 500)
            return
        mVoicePlayerUtils.pause()
        mVideoPlayerUtils.pause()
        avatarView?.stopWave()
        playState = PlayState.PAUSE
        lastPauseTime = System.currentTimeMillis()
    }

    fun play() {
        Logger.log("播放卡片 position=${holderPosition}, texture=$textureRenderView".makeLogMsg())
        if (playState == PlayState.PLAY)
            return
        if (voiceUrl.isBlank()) return
        // Resetting the timestamp lets the fallback pause() below get past the 500 ms check.
        lastPauseTime = 0L

        mVideoPlayerUtils.play(videoUrl, textureRenderView, true)
        mVoicePlayerUtils.play()
        if (hasHolderChange) {
            likeScrollP?.start()
        }
        avatarView?.startWave()
        playIcon?.visibility = View.INVISIBLE

        // The state comes from the voice player only: if the voice did not start, everything is
        // paused so video and wave do not run alone, and the state ends as PAUSE.
        playState = if (mVoicePlayerUtils.isPlaying) {
            PlayState.PLAY
        } else {
            pause()
            PlayState.PAUSE
        }
    }

    fun release() {
        voiceUrl = ""
        videoUrl = ""
        cover = null
        textureRenderView = null
        mVideoPlayerUtils.destroy()
        mVoicePlayerUtils.destroy()
        avatarView = null
        likeScrollP = null
    }

    fun setupProgressBar() {
        progressBar?.apply {
            // Max and progress are read from the voice player, so the bar tracks the voice clip,
            // not the video.
            max = mVoicePlayerUtils.duration.toInt()
            progress = mVoicePlayerUtils.getPosition().toInt()
            postDelayed({ setupProgressBar() }, 100L)
        }
    }

    fun stop() {
        mVoicePlayerUtils.stop()
        // Unlike pause(), this resets the video player's arguments and stops the like scroll; the
        // STOP state lets the next play() go through.
        mVideoPlayerUtils.resetArg()
        likeScrollP?.stop()
        avatarView?.stopWave()
        playState = PlayState.STOP
    }

    fun bindMedia(
        image: SimpleDraweeView,
        voiceUrl: String,
        renderView: TextureRenderView,
        videoUrl: String
    ) {
        // The cover is assigned before videoUrl because that setter calls showCover on it; the
        // voiceUrl setter then preloads and feeds the voice player.
        this.textureRenderView = renderView
        this.cover = image
        this.videoUrl = videoUrl
        this.voiceUrl = voiceUrl
    }
}
