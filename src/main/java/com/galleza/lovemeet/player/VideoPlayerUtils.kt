/*
 * Plays one looping on-demand video into a TextureRenderView through a small state machine. The
 * public play, pause and destroy calls go to the current PlayState, and each state decides whether
 * to start, resume, stop or ignore the call, then sets or returns the next state. playFromStart
 * builds a fresh AsyncVideoPlayer with this class's listeners each time, or waits in WaitPlay
 * until the view's surface exists. The surface listener restarts playback from WaitPlay, and
 * surface loss or a player error pauses it. stopVideo detaches the view, stops the player on the
 * IO dispatcher and clears most callbacks.
 */
package com.galleza.lovemeet.player

import android.graphics.SurfaceTexture
import android.view.TextureView
import app.voice.cache.CacheDirs
import app.voice.cache.CacheManager
import com.galleza.lovemeet.custom.TextureRenderView
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.meelivevideo.VideoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.quavatro.ingkee.logger.Logger
import lib.base.common.core.utils.AppContext as GlobalContext
import tv.danmaku.ijk.media.player.IMediaPlayer

class VideoPlayerUtils {

    /** Holds the post screen's createPlayer (VideoPlayerCreator.kt). */
    companion object {}

    /**
     * Holds at most one player; playFromStart releases the previous one before creating the next.
     */
    private var videoPlayer: AsyncVideoPlayer? = null
    /**
     * The only view that carries surfaceTextureLis; changeTextureView and stopVideo detach it.
     */
    private var mTextureView: TextureRenderView? = null
    /**
     * Fired for player events 602 and 603; stopVideo clears it, as it does errorLis and
     * firstRenderLis, but not surfaceDestroyLis.
     */
    var continueLis: (() -> Unit)? = null
    var firstRenderLis: (() -> Unit)? = null
    var errorLis: (() -> Unit)? = null
    var surfaceDestroyLis: (() -> Unit)? = null

    /**
     * A single instance per state, so identity checks such as playState == playStatePause work.
     */
    private val playStatePlay = Play()
    private val playStateWaitPlay = WaitPlay()
    private val playStatePause = Pause()
    private val playStateStop = Stop()
    private val playStateDestroy = Destroy()

    /**
     * Starts as Stop, so the first play goes through Stop.play.
     */
    private var playState: PlayState = playStateStop
    /**
     * A blank value means no URL, and checkCanVideoPlay then refuses to start.
     */
    private var mVideoUrl: String = ""

    init {
        // The registered handler only logs the two values it receives.
        VideoPlayer.setCacheDownloadInfoListener(this::onCacheDownload)
    }

    /**
     * Clears the view, player and URL but leaves playState unchanged. The field is nulled at once
     * while the release runs later on the IO dispatcher.
     */
    fun resetArg() {
        mTextureView?.run {
            surfaceTextureListener = null
            removeFromParent()
            mTextureView = null
        }
        videoPlayer?.run {
            GlobalScope.launch(Dispatchers.IO) { releaseVideoPlayer() }
            videoPlayer = null
        }
        mVideoUrl = ""
    }

    /**
     * Detaches the old view before attaching the listener to the new one, so only the current
     * view's surface events drive the state machine.
     */
    private fun changeTextureView(textureView: TextureRenderView) {
        // 移除旧的TextureView
        mTextureView?.run {
            surfaceTextureListener = null
            removeFromParent()
        }
        textureView.surfaceTextureListener = surfaceTextureLis
        this.mTextureView = textureView
    }

    fun isPause(): Boolean {
        return playState == playStatePause
    }

    fun pause() {
        playState.pause()
    }

    /**
     * From Play, stopVideo leaves the state at Destroy. From Pause, Pause.stop overwrites that
     * with Stop. From Stop or Destroy, the call only logs.
     */
    fun destroy() {
        playState.stop()
    }

    fun play(
        url: String?,
        textureView: TextureRenderView?,
        forceRestart: Boolean = false
    ) {
        // Only the paused state receives forceRestart; every other state's play ignores it.
        if (playState == playStatePause) {
            playStatePause.playOrResume(url, textureView, forceRestart)
        } else {
            playState.play(url, textureView)
        }
    }

    private val surfaceTextureLis = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            Logger.log(makeLogMsg("textureViewAvailable playStateWaitPlay: ${playState == playStateWaitPlay} urlIsBlank: ${!mVideoUrl.isBlank()}"))
            // Only a waiting state with a stored URL restarts here; surface availability in any
            // other state is ignored.
            if (playState == playStateWaitPlay && !mVideoUrl.isBlank()) {
                playStateWaitPlay.play()
            }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }

        // Returning true tells TextureView to release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            Logger.log("textureViewDestroy")
            surfaceDestroyLis?.invoke()
            // 播放状态暂停
            playState.pause()
            return true
        }
    }

    private fun onVideoSizeChange(width: Int, height: Int) {
        mTextureView?.setVideoSize(width, height)
    }

    private fun onVideoEvent(event: Int) {
        Logger.log(makeLogMsg("onVideoEvent event: $event"))
        when (event) {
            602 -> continueLis?.invoke()
            603 -> continueLis?.invoke()
            6 -> firstRenderLis?.invoke()
            16 -> firstRenderLis?.invoke()
        }
    }

    /**
     * Pausing through the current state moves Play to Pause. Returning true reports the error as
     * handled.
     */
    private fun onError(player: IMediaPlayer, what: Int, extra: Int): Boolean {
        playState.pause()
        errorLis?.invoke()
        return true
    }

    private fun onCacheDownload(arg: String, arg1: String) {
        Logger.log(makeLogMsg("缓存下载完成 arg: $arg, arg1: $arg1"))
    }

    private fun onVideoRotationChange(degree: Int) {
        mTextureView?.setVideoRotation(degree)
    }

    /**
     * Open so that WaitPlay inherits its pause and stop.
     */
    private open inner class Play: PlayState() {

        override fun play(url: String?, view: TextureRenderView?) {
            if (url.isNullOrBlank()) {
                // 初始值不可为空
                return
            }
            // Re-requesting the same URL on the same view keeps the running playback instead of
            // restarting it.
            if (url == mVideoUrl && mTextureView == view) {
                return
            }

            // 设置新的播放数据
            view?.run {
                changeTextureView(this)
            }

            mVideoUrl = url
            Logger.log(makeLogMsg("action: playFromStart, state: play"))
            // playFromStart yields Stop (no URL or view), WaitPlay (surface not ready) or Play.
            playState = playFromStart()
        }

        override fun pause() {
            Logger.log(makeLogMsg("action: pause, state: play"))
            pauseVideo()
            playState = playStatePause
        }

        /**
         * Does not set the state itself; stopVideo sets Destroy.
         */
        override fun stop() {
            Logger.log(makeLogMsg("action: stop, state: play"))
            stopVideo()
        }
    }

    /**
     * Ignores its arguments and restarts with the stored URL and view; the surface listener calls
     * it with the defaults.
     */
    private inner class WaitPlay : Play() {
        override fun play(url: String?, view: TextureRenderView?) {
            playState = playFromStart()
        }
    }

    private inner class Pause: PlayState() {

        override fun play(url: String?, view: TextureRenderView?) {
            playOrResume(url, view, false)
        }

        override fun pause() {
            Logger.log(makeLogMsg("action: pause, state: pause"))
        }

        override fun stop() {
            Logger.log(makeLogMsg("action: stop, state: pause"))
            stopVideo()
            playState = playStateStop
        }

        fun playOrResume(
            url: String?,
            view: TextureRenderView?,
            forceRestart: Boolean
        ) {
            // Example: paused on URL "x", a play(null, null) call fails the url == mVideoUrl test,
            // keeps "x" and the current view, and restarts from the start rather than resuming.
            playState = if (url == mVideoUrl && view == mTextureView && !forceRestart) {
                Logger.log(makeLogMsg("action: resumePlay, state: pause"))
                resumePlay()
            } else {
                view?.run {
                    changeTextureView(this)
                }
                if (!url.isNullOrBlank()) {
                    mVideoUrl = url
                }
                Logger.log(makeLogMsg("action: playFromStart, state: pause"))
                playFromStart()
            }
        }
    }

    private inner class Stop: PlayState() {

        /**
         * A blank URL keeps the previous one. If nothing usable remains, playFromStart returns
         * Stop again.
         */
        override fun play(url: String?, view: TextureRenderView?) {
            if (!url.isNullOrBlank()) {
                mVideoUrl = url
            }
            view?.run {
                changeTextureView(this)
            }
            playState = playFromStart()
        }

        override fun pause() {
            Logger.log(makeLogMsg("action: pause, state: stop"))
        }

        override fun stop() {
            Logger.log(makeLogMsg("action: stop, state: stop"))
        }
    }

    /**
     * Every call only logs, and none of its methods leaves this state.
     */
    private inner class Destroy: PlayState() {

        override fun play(url: String?, view: TextureRenderView?) {
            Logger.log(makeLogMsg("action: play, state: destroy"))
        }

        override fun pause() {
            Logger.log(makeLogMsg("action: pause, state: destroy"))
        }

        override fun stop() {
            Logger.log(makeLogMsg("action: stop, state: destroy"))
        }
    }

    /**
     * Base for the states; the helpers return or assign the state that follows an action.
     */
    private abstract inner class PlayState {

        /**
         * The defaults let WaitPlay.play() be called without arguments.
         */
        abstract fun play(url: String? = null, view: TextureRenderView? = null)

        abstract fun pause()

        abstract fun stop()

        private fun checkCanVideoPlay(): Boolean {
            // Playing needs both a non-blank URL and an attached view.
            return !mVideoUrl.isBlank() && mTextureView != null
        }

        protected fun pauseVideo() {
            videoPlayer ?: Logger.log(makeLogMsg("pauseVideo videoPlayer is null"))
            videoPlayer?.pause()
        }

        /**
         * Detaches the old player's listeners and releases it, then builds, configures and starts
         * a new one synchronously.
         */
        protected fun playFromStart(): PlayState {
            if (!checkCanVideoPlay()) {
                return playStateStop
            }

            mTextureView?.takeIf { it.isAvailable }?.let {
                videoPlayer?.run {
                    // Listeners are cleared before release, so the old player's callbacks cannot
                    // reach the view or listeners of the new playback.
                    setVideoRotationChangedEventListener(null)
                    setVideoSizeChangedListener(null)
                    setEventListener(null)
                    ijkMediaPlayer?.setOnErrorListener(null)
                    release()
                }
                // Configured with looping, a 52428800-byte (50 MB) preload cache, a VOD stream
                // type, the stored URL and the view's surface, then started.
                videoPlayer = AsyncVideoPlayer.create(GlobalContext.application).apply {
                    setVideoRotationChangedEventListener(this@VideoPlayerUtils::onVideoRotationChange)
                    setVideoSizeChangedListener(this@VideoPlayerUtils::onVideoSizeChange)
                    setEventListener(this@VideoPlayerUtils::onVideoEvent)
                    setLoopPlay(true)
                    ijkMediaPlayer.setOnErrorListener(this@VideoPlayerUtils::onError)
                    // 50 MB
                    setPlayerCachePreload(
                        CacheDirs.getBgCacheDir(),
                        52428800
                    )
                    // 设置流类型为点播
                    setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD)
                    // 设置视频地址
                    setStreamUrl(mVideoUrl, false)
                    // 设置显示组件
                    setDisplay(mTextureView!!.surface)
                    // 开始播放
                    start()
                    // Caching is skipped while CacheManager is cleaning. The cache key is md5Hex
                    // of the URL.
                    if (!CacheManager.getInstance().isCleaning) {
                        playCache(CacheDirs.md5Hex(mVideoUrl), mVideoUrl)
                    }
                }
            } ?: let {
                // The surface is not ready yet; onSurfaceTextureAvailable will call WaitPlay.play
                // later.
                Logger.log(makeLogMsg("textureView is not available change to waitPlay"))
                return playStateWaitPlay
            }

            return playStatePlay
        }

        /**
         * Same checks as playFromStart, but resumes the existing player instead of creating one.
         */
        protected fun resumePlay(): PlayState {
            if (!checkCanVideoPlay()) {
                return playStateStop
            }
            mTextureView?.takeIf { it.isAvailable }?.let {
                videoPlayer ?: Logger.log(makeLogMsg("resumePlay videoPlayer is null"))
                videoPlayer?.resume()
            } ?: let {
                Logger.log(makeLogMsg("textureView is not available change to waitPlay"))
                return playStateWaitPlay
            }

            return playStatePlay
        }

        protected fun stopVideo() {
            videoPlayer ?: Logger.log(makeLogMsg("stopVideo videoPlayer is null"))
            mTextureView?.run {
                surfaceTextureListener = null
                removeFromParent()
                mTextureView = null
            }
            videoPlayer?.run {
                // The player stops asynchronously and the field stays set, so the next
                // playFromStart releases it.
                GlobalScope.launch(Dispatchers.IO) { stopVideoPlayer() }
            }
            continueLis = null
            errorLis = null
            firstRenderLis = null
            // Pause.stop replaces this with Stop right after the call.
            playState = playStateDestroy
        }
    }
}
