// Stand-in for ijkplayer's native media player (not served): it keeps what it is told (source,
// state, mute, audio session) and plays nothing; a started source is "playing" until
// stopped, paused, reset or released.
package tv.danmaku.ijk.media.player;

import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a data source, a playing flag, mute, looping, audio session and a position, and decodes
 * nothing; the position changes only through seekTo, startPlayTime or reset, never as time passes.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_ERROR = 6;
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;
    public static final int SDL_FCC_RV32 = 0x32335652;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    public interface DisplayVideoDataListener {
    }

    public static void native_setLogLevel(int level) {
    }

    public final Object mInkeMsgListenerSyncObj = new Object();
    public final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private boolean playing;
    private boolean looping;
    private boolean mute;
    private int audioSid;
    private long position;

    public IjkMediaPlayer(IjkLibLoader loader) {
    }

    public void setOption(int category, String name, long value) {
        // The category is ignored in this stub: options are keyed by name alone, so one name set
        // under two categories keeps only the last value, while ijkplayer passes each option to
        // the native player by category.
        options.put(name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(name, value);
    }

    /**
     * Listeners are dropped in this stub, so no error or completion callback ever fires, unlike
     * ijkplayer, which calls them on native events.
     */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnInkeMessageListener(OnInkeMessageListener listener) {
    }

    public void setOnInfo2Listener(OnInfo2Listener listener) {
    }

    /** The time stamp carried in the stream's extra data; none is played here. */
    public long getExtraTS() {
        return -1;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
    }

    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void prepareAsync() {
        playing = dataSource != null;
    }

    public void start() {
        playing = dataSource != null;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        playing = false;
        dataSource = null;
        position = 0;
    }

    public void release() {
        reset();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        position = msec;
    }

    public long getCurrentPosition() {
        return position;
    }

    /**
     * Duration, width and height read zero for any source in this stub.
     */
    public long getDuration() {
        return 0;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDisplay(Surface surface) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setDisplayInterface(DisplayVideoDataListener listener, boolean useObject) {
    }

    public void setAudioMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isAudioMute() {
        return mute;
    }

    public void setVolume_(float volume) {
    }

    public void setAllVolume_(float volume) {
    }

    public void setAudioSID(int sid) {
        audioSid = sid;
    }

    public int getAudioSessionId() {
        return audioSid;
    }

    /** Nothing is heard here: the voice power of a playing source is silence. */
    public int getVoicePower() {
        return 0;
    }

    public void setAudioSpeed(float speed) {
    }

    public void setAudioFade(int fade) {
    }

    public void setAudioGain(int gain) {
    }

    public int setAudioDumpPath(String path) {
        return 0;
    }

    public int setAudioDumpStart() {
        return 0;
    }

    public int setAudioDumpStop() {
        return 0;
    }

    public void setBufferDuration(long time) {
    }

    public void setPlaybackChaseRate(boolean enable, float slowRate, float fastRate, int minDelay, int maxDelay) {
    }

    public void setPlayerCachePreload(String path, long seconds) {
    }

    public void stopPlayerCachePreload() {
    }

    public void playCacheBackground(String vid, String path) {
        dataSource = path;
        playing = true;
    }

    public void playCache(String vid, String path) {
        playCacheBackground(vid, path);
    }

    public boolean checkPreDownloadedFile(String vid) {
        return false;
    }

    public void transform(String url) {
    }

    public void startPlayTime(long timestamp) {
        position = timestamp;
    }

    public void setFilterType(String path, int type) {
    }

    public void enableFilter(boolean enable) {
    }

    public void enableVideoFadeOut(boolean enable) {
    }

    public long getDebugInfoLong(int key) {
        return 0;
    }

    public String getDebugMetaData() {
        return "";
    }

    public String getDebugCacheInfo() {
        return "";
    }

    public String getNodeIp() {
        return "";
    }

    public int getVideoDecoder() {
        // Always reports the software decoder in this stub, whatever codec options were set.
        return FFP_PROPV_DECODER_AVCODEC;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }
}
