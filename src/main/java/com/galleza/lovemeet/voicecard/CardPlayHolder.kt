/*
 * Drives the playback of one voice card: a voice track, an optional video drawn on a texture view,
 * a cover image over the video, and a wave animation on the avatar. bindMedia supplies the views
 * and URLs. Play, pause, stop and release then move playState between PLAY, PAUSE and STOP and
 * keep both players and the views in step. Player callbacks switch the cover on when the video
 * fails and off when frames render or resume. Pauses that come too close together are deferred on
 * the main-thread handler.
 */
package com.galleza.lovemeet.voicecard

import android.os.Handler
import android.os.Looper
import android.view.View
import com.quavatro.ingkee.logger.Logger
import app.voice.cache.VoicePlayerUtils
import app.voice.cache.VoicePreloadUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.lovemeet.custom.TextureRenderView
import com.galleza.lovemeet.custom.WavyAvatarView
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.player.VideoPlayerUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class CardPlayHolder {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs pause() again, so a deferred pause rechecks playState and the 500 ms gap.
     */
    private val pauseRunnable = Runnable {
        pause()
    }
    private var textureRenderView: TextureRenderView? = null
    private var cover: SimpleDraweeView? = null
    private val mVideoPlayerUtils = VideoPlayerUtils().apply {
        errorLis = {
            showCover()
        }
        continueLis = {
            showCover(isShow = false)
        }
        // Hiding the cover on the first rendered frame leaves the image up until the video can
        // take its place.
        firstRenderLis = {
            showCover(isShow = false)
        }
    }
    private val mVoicePlayerUtils = VoicePlayerUtils().apply {
        this.repeatListener = object : VoicePlayerUtils.RepeatListener {
            override fun onRepeat() {
                // A repeat of the voice track means one full pass has finished, and that is
                // reported to playFirstFinishLis.
                playFirstFinishLis?.invoke()
            }
        }
    }
    private var videoUrl: String = ""
        set(value) {
            // Setting the same URL twice does nothing, and a blank URL only clears it. Since
            // release() blanks both URLs, binding the same card again still preloads it.
            if (field == value) return
            field = value
            if (field.isBlank()) return
            // This reads cover, so cover has to be assigned first, as bindMedia does.
            showCover()
        }

    private var voiceUrl: String = ""
        set(value) {
            if (field == value) return
            field = value
            if (field.isBlank()) return
            VoicePreloadUtils.preload(field)
            mVoicePlayerUtils.setUrl(field)
        }
    var holderPosition: Int = -1
    var avatarView: WavyAvatarView? = null
    var playIcon: View? = null
    var playState = PlayState.STOP
    var playFirstFinishLis: (() -> Unit)? = null
    var lastPauseTime = 0L

    fun pause() {
        Logger.info(makeLogMsg("voiceCardFeed pause playState: $playState"))
        // Because of the enum order, isAtLeast(PLAY) is true only in PLAY.
        if (!playState.isAtLeast(PlayState.PLAY)) {
            return
        }
        // For example, with a pause at t=1000 and another call at t=1200, the second is posted for
        // t=1700 and then passes the check.
        if (System.currentTimeMillis() - lastPauseTime < 500) {//频繁暂停调用时，500ms 后再重试暂停
            Logger.info(makeLogMsg("voiceCardFeed pause fail post pause next 500ms"))
            handler.removeCallbacks(pauseRunnable)
            handler.postDelayed(pauseRunnable, 500)
            return
        }
        mVoicePlayerUtils.pause()
        mVideoPlayerUtils.pause()
        avatarView?.stopWave()
        playState = PlayState.PAUSE
        lastPauseTime = System.currentTimeMillis()
    }

    fun play() {
        Logger.info(makeLogMsg("voiceCardFeed play playState=$playState, texture=$textureRenderView"))
        if (playState.isAtLeast(PlayState.PLAY) || voiceUrl.isBlank()) {
            return
        }
        // This drops any deferred pause, which would otherwise stop the playback started here.
        handler.removeCallbacks(pauseRunnable)
        if (videoUrl.isNotBlank()) {
            textureRenderView?.let {
                mVideoPlayerUtils.play(videoUrl, it)
            }
        }
        mVoicePlayerUtils.play()
        avatarView?.startWave()
        playIcon?.visibility = View.INVISIBLE
        // The state comes from the real player. If the voice did not start, the video and wave are
        // rolled back and the card goes to PAUSE.
        playState = if (mVoicePlayerUtils.isPlaying) {
            Logger.info(makeLogMsg("voiceCardFeed playing"))
            PlayState.PLAY
        } else {
            Logger.info(makeLogMsg("voiceCardFeed play fail"))
            mVoicePlayerUtils.pause()
            mVideoPlayerUtils.pause()
            avatarView?.stopWave()
            PlayState.PAUSE
        }
    }

    fun release() {
        Logger.info(makeLogMsg("voiceCardFeed stop playState: $playState"))
        voiceUrl = ""
        videoUrl = ""
        cover = null
        textureRenderView = null
        // The voice player is destroyed on the IO dispatcher. The video player and avatar are
        // released on the calling thread.
        GlobalScope.launch(Dispatchers.IO) {
            mVoicePlayerUtils.destroy()
        }
        mVideoPlayerUtils.destroy()
        avatarView?.release()
        avatarView = null
        playState = PlayState.STOP
    }

    fun stop() {
        Logger.info(makeLogMsg("voiceCardFeed stop playState: $playState"))
        showCover()
        GlobalScope.launch(Dispatchers.IO) {
            mVoicePlayerUtils.stop()
        }
        // Unlike release(), this keeps the views and URLs, so play() can start again without
        // calling bindMedia.
        mVideoPlayerUtils.resetArg()
        avatarView?.stopWave()
        playState = PlayState.STOP
    }

    //初始化数据
    fun bindMedia(
        image: SimpleDraweeView,
        voiceUrl: String,
        renderView: TextureRenderView,
        videoUrl: String
    ) {
        this.cover = image
        this.textureRenderView = renderView
        this.videoUrl = videoUrl
        this.voiceUrl = voiceUrl
    }

    //控制封面显示
    private fun showCover(isShow: Boolean = true) {
        if (isShow) {
            cover?.post {
                cover?.visibility = View.VISIBLE
            }
        } else {
            // The cover is read again inside the posted block, so if release() has cleared it the
            // block does nothing.
            cover?.postDelayed({
                cover?.visibility = View.INVISIBLE
            }, 500)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    var hasHolderChange: Boolean = false
        //设置的值不会保存
        set(value) {
        }

    val clickListener = {
        if (playState.isAtLeast(PlayState.PLAY)) {
            playIcon?.visibility = View.VISIBLE
            hasHolderChange = false
            pause()
            // The lambda returns the state it aimed for, PAUSE or PLAY, and not playState as read
            // after the call.
            PlayState.PAUSE
        } else {
            play()
            PlayState.PLAY
        }
    }

    enum class PlayState {
        PLAY, PAUSE, STOP;

        /**
         * The comparison is by ordinal (PLAY < PAUSE < STOP). For example, PAUSE.isAtLeast(PAUSE)
         * and PLAY.isAtLeast(PAUSE) are both true, while STOP.isAtLeast(PAUSE) is false.
         */
        fun isAtLeast(state: PlayState) = compareTo(state) <= 0
    }
}
