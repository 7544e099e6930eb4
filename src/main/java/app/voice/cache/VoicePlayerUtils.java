/*
 * Plays one voice clip at a time from its URL or from the local cached copy. Callers set a URL
 * with setUrl, which first stops and releases any current player, then call play; startPlayback
 * either resumes a paused player whose stream still matches or builds a fresh player. The player's
 * event callback enforces the status field, fires the repeat listener once per start, switches
 * from network to cache once a cached file becomes usable, and forwards each event to the caller's
 * listener. stop releases the player and clears the URL and per-play flags.
 */
package app.voice.cache;

import com.galleza.lovemeet.player.AsyncVideoPlayer;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import lib.base.common.core.utils.AppContext;
import com.quavatro.ingkee.logger.Logger;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放语音
 */
public class VoicePlayerUtils {

    /**
     * Chooses AsyncVideoPlayer over a plain VideoPlayer in createPlayer; the no-argument
     * constructor picks async.
     */
    public final boolean async;

    private static final int STATE_IDLE = 1001;
    private static final int STATE_PLAYING = 2001;
    private static final int STATE_PAUSED = 3001;

    public interface ErrorListener{
        void onError();
    }

    public interface RepeatListener {
        void onRepeat();
    }

    /**
     * 视频播放器
     */
    public VideoPlayer mVoicePlayer;

    public VoicePlayerUtils() {
        this(true);
    }

    public VoicePlayerUtils(boolean async) {
        this.async = async;
    }

    /**
     * Moves from IDLE to PLAYING in startPlayback, to PAUSED in pause and back to IDLE in stop.
     */
    public int status = STATE_IDLE;

    /**
     * 音频url
     */
    public String mUrl;

    public VideoEvent.EventListener mListener;
    public ErrorListener errorListener;
    public RepeatListener repeatListener;

    /**
     * Lets repeatListener fire only on the first event 16 after each start; stop rearms it.
     */
    public boolean repeatPending = true;

    public void setOnErrorListener(ErrorListener errorListener){
        this.errorListener = errorListener;
    }

    public void setRepeatListener(RepeatListener repeatListener) {
        this.repeatListener = repeatListener;
    }

    public final void createPlayer() {

        Logger.log("VoicePlayerUtils:创建音频播放器, status = " + status + ", player = " + mVoicePlayer);

        if(async){
            mVoicePlayer = AsyncVideoPlayer.create(AppContext.getApplication());
        }else {
            mVoicePlayer = new VideoPlayer(AppContext.getApplication());
        }

        // Errors release the player through stop before errorListener runs.
        mVoicePlayer.ijkMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Logger.log("VoicePlayerUtils:播放遇到问题，停止播放："+what);
            stop();
            if(errorListener != null){
                errorListener.onError();
            }
            //异常已处理
            return true;
        });

        mVoicePlayer.setEventListener(event -> {

            Logger.log("VoicePlayerUtils:播放状态："+event);

            //如果当前播放器已经调用过pause，那么无论怎样都不能播放了
            if (status == STATE_PAUSED){
                Logger.log("VoicePlayerUtils:状态已经为pause，确保能够暂停，再调一次");
                pause();
                return;
            }

            //重复播放逻辑
            if(repeatListener != null){
                if(repeatPending && event == 16){
                    repeatPending = false;
                    repeatListener.onRepeat();
                }
            }

            //当前播放器使用的是网络
            if(status == STATE_PLAYING && event == 16){

                boolean canUseCache = canUseCache();
                if(canUseCache && !usingCache){
                    // 切换到缓存播放
                    Logger.log("VoicePlayerUtils:正在在线播放状态下检测到当前有可使用缓存，重新初始化");
                    // The argument is read before setUrl's stop clears mUrl, so the same URL is
                    // restored and play builds a new player that now picks the cached file.
                    setUrl(mUrl);
                    play();
                }
            }

            //播放中收到事件19时停止播放
            if(status == STATE_PLAYING && event == 19){
                stop();
            }

            if (mListener != null){
                mListener.onVideoEvent(event);
            }
        });
    }

    public long getPosition(){
        if(mVoicePlayer != null){
            return mVoicePlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration(){
        if(mVoicePlayer != null){
            return mVoicePlayer.getDuration();
        }
        return 0;
    }

    public String getUrl(){
        return this.mUrl;
    }

    public boolean isPlaying(){
        return mVoicePlayer != null && status == STATE_PLAYING;
    }

    public void pause(){

        Logger.log("VoicePlayerUtils:暂停被调用");

        if (mVoicePlayer != null){
            Logger.log("VoicePlayerUtils:mVoicePlayer.pause();+"+mUrl);
            mVoicePlayer.pause();
            // Status changes only when a player exists, so pausing before play leaves it IDLE.
            status = STATE_PAUSED;
        }
    }



    public void play() {
        // Always loops: play passes true to startPlayback.
        startPlayback(true);
    }

    public void setUrl(String url) {
        stop();
        this.mUrl = url;
    }

    public void setEventListener(VideoEvent.EventListener listener) {

        if(mListener != null) {
            // The listener being replaced receives event 18 before it is dropped.
            mListener.onVideoEvent(18);
        }

        this.mListener = listener;
    }

    public void destroy() {

        stop();
        this.mListener = null;
        this.errorListener = null;
        this.repeatListener = null;
    }

    public synchronized void stop() {

        Logger.log("VoicePlayerUtils:停止被调用");

        if (mVoicePlayer == null) {
            return;
        }
        Logger.log("VoicePlayerUtils:mVoicePlayer.stop();+"+mUrl);
        mVoicePlayer.stop();
        mVoicePlayer.setEventListener(null);
        mVoicePlayer.release();
        mVoicePlayer = null;
        status = STATE_IDLE;

        // A play after stop without a new setUrl would start from the empty URL.
        mUrl = "";
        usingCache = false;
        repeatPending = true;
    }

    public boolean usingCache = false;

    public void startPlayback(boolean looping) {
        //如果正在播放
        if (status == STATE_PLAYING) {
            Logger.log("VoicePlayerUtils:播放器已经在播放，return");
            return;
        }
        Logger.log("VoicePlayerUtils:当前设置的url="+mUrl);
        //暂停后再次播放
        if(status == STATE_PAUSED && mVoicePlayer != null) {

            // Resume only if the player still streams the same source that was chosen at start,
            // the cache path or the network URL.
            String playerUrl = usingCache ? CacheDirs.getVoiceFilePath(mUrl) : mUrl;
            if(mUrl != null && playerUrl.equals(mVoicePlayer.getStreamURL())){
                Logger.log("VoicePlayerUtils:播放器已设置，继续播放");
                mVoicePlayer.setLoopPlay(looping);
                if (mVoicePlayer instanceof AsyncVideoPlayer) {
                    ((AsyncVideoPlayer) mVoicePlayer).resume();
                } else {
                    IjkMediaPlayer ijk = mVoicePlayer.ijkMediaPlayer;
                    if (ijk != null) {
                        ijk.start();
                    }
                }
            } else {
                //url不一致，此player没用了，停止并释放
                Logger.log("VoicePlayerUtils:播放器设置的url与当前设置的url不符，停止播放，释放播放器");
                // On a mismatch nothing plays and status ends IDLE; the caller must call play
                // again.
                stop();
                return;
            }
        } else {

            Logger.log("VoicePlayerUtils:创建播放器播放");
            //重新创建播放器
            createPlayer();
            //设置是否循环播放
            mVoicePlayer.setLoopPlay(looping);
            //设置播放类型：点播
            mVoicePlayer.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD);

            // Decided once per new player; any later switch to cache happens in the event
            // callback.
            usingCache = canUseCache();

            Logger.log("VoicePlayerUtils:是否使用缓存？"+usingCache);

            //设置播放地址
            String playerUrl = usingCache ? VoicePreloadUtils.getCachePath(mUrl) : mUrl;
            mVoicePlayer.setStreamUrl(playerUrl, false);
            mVoicePlayer.start();
        }
        // Reached after both a resume and a fresh start.
        status = STATE_PLAYING;
    }

    public final boolean canUseCache() {
        // True only after CacheManager has finished a cleanup pass with none running, and the
        // URL's file exists and is non-empty.
        return CacheManager.getInstance().isCleaning() && VoicePreloadUtils.isCached(mUrl);
    }

}
