/*
 * Plays live and on-demand streams through an IjkMediaPlayer, or through a Zego wrapper or a
 * KronosRoom session when the stream URL calls for one. setStreamUrl must run first while the
 * state is STATE_IDLE: it sorts the URL into ZEGO_LINK, KRNS_LINK or PW_LINK and sets the decoder
 * options, and start then branches on that link type. For ijk playback, normalStart picks the
 * final URL, calls setDataSource and prepareAsync, and marks the state STATE_PLAYING. Native
 * results come back through the message, native-invoke, error and completion listeners, which
 * track stalls, fill the QualityAssurancePoly reports and forward VideoEvent codes. Errors, and
 * completion of .flv streams, schedule mErrorRunnable to reopen the stream, and a static Vector of
 * all instances lets audio-focus changes mute every player at once.
 */
package com.quavatro.meelivevideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.gson.Gson;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.network_optimization.InkeLinkInfo;
import com.network_optimization.NetworkLinkPreference;
import com.sensetime.stmobile.model.STHumanAction;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer {
	/**
	 * Assigned once when the class is initialized, so a later reassignment of
	 * VideoManager.mLogPath does not change this value.
	 */
	public static String psGlobalInitPath = VideoManager.mLogPath;
	public static boolean psGlobalInited = false;

	/**
	 * Static, so one listener serves every instance; get_video_play_info reports through it.
	 */
	public static VideoEvent.CacheDownloadInfoEventListener mCacheDownloadInfoListener;

	public static void setCacheDownloadInfoListener(
			VideoEvent.CacheDownloadInfoEventListener cacheDownloadInfoListener) {
		mCacheDownloadInfoListener = cacheDownloadInfoListener;
	}

	/**
	 * Static even though an instance method sets it, so the most recent setSeiInfoEventListener
	 * call on any player decides where SEI data from every player goes.
	 */
	public static VideoEvent.VideoPlayerSeiInfoEventListener mSeiEventListener = null;

	public void setSeiInfoEventListener(
			VideoEvent.VideoPlayerSeiInfoEventListener listener) {
		mSeiEventListener = listener;
	}

	/**
	 * Stall statistics for this player: message 91040 sets isBufferedStart and the start time,
	 * message 91050 adds one to bufferedCount and adds the elapsed milliseconds to
	 * totalBufferedDuration; -1 means no stall start has been seen yet.
	 */
	public boolean isBufferedStart = false;
	public long lastBufferedStartTime = -1;
	public long bufferedCount = 0;
	public long totalBufferedDuration = 0;
	/**
	 * Wall-clock stamp taken just before a play or open request; the first-frame message subtracts
	 * it to get mFirstRenderDuration. Being static, the newest stamp from any instance is the one
	 * used.
	 */
	public static long mRenderFirstFrameTime = 0;

	/**
	 * Holds the wall-clock start of the current stall, not a duration; at stall end mCacheDuration
	 * becomes now minus this value as a string, for example a start at 1000 and an end at 1350
	 * give "350".
	 */
	public static long mLoadingDuration = 0;
	public static String mCacheDuration = null;

	public static String getCacheDuration() {
		return mCacheDuration;
	}

	public static String mFirstRenderDuration = null;

	/**
	 * Window length in milliseconds and the count and duration limits for the stall check run on
	 * message 91040; initPlayer sets 60000, 5 and 20000, and a zero interval or count turns the
	 * check off.
	 */
	public int observedInterval = 0;
	public int observedBufferedCount = 0;
	public int observedBufferedDuration = 0;

	/**
	 * mEnableHardDecode lets setStreamUrl turn on the mediacodec options; mEnableWhiteList makes
	 * the codec selector return null unless AdaptConfigMgr reports decode mode 1.
	 */
	public boolean mEnableHardDecode = true;
	public boolean mEnableWhiteList = true;

	/**
	 * mEnableChaseRate lets setStreamUrl pass the SDKToolkit chase rates to the player;
	 * mDefaultVolume is the 0 to 100 Zego volume that setAudioMute restores on unmute and that
	 * setVolume updates.
	 */
	public boolean mEnableChaseRate = true;
	public int mDefaultVolume = 40;

	/**
	 * Static callback entry point; hands the SEI type, count and buffer unchanged to the static
	 * listener and drops them when none is set.
	 */
	public static void get_video_play_sei_info(int type, int cont, ByteBuffer cB) {
		if (mSeiEventListener != null) {
			mSeiEventListener.onSeiInfo(type, cont, cB);
		}
	}

	/**
	 * Snapshots taken at each stall end, in insertion order; message 91050 appends and prunes
	 * entries older than observedInterval, and message 91040 compares the first and last entries.
	 */
	public ArrayList<BufferedBlockObject> bufferedList = new ArrayList<BufferedBlockObject>();

	/**
	 * Running totals at the moment a stall ends, not the values of one stall, so subtracting two
	 * snapshots gives the stall count and stall time between them.
	 */
	public class BufferedBlockObject {
		public long curTime;
		public long totalBufferedDuration;
		public long bufferedCount;

		public BufferedBlockObject(long curTime, long duration, long count) {
			this.curTime = curTime;
			this.totalBufferedDuration = duration;
			this.bufferedCount = count;
		}

		public void setCurTime(long curTime) {
			this.curTime = curTime;
		}

		public void setTotalBufferedDuration(long totalBufferedDuration) {
			this.totalBufferedDuration = totalBufferedDuration;
		}

		public void setBufferedCount(int bufferedCount) {
			this.bufferedCount = bufferedCount;
		}

		public long getCurTime() {
			return curTime;
		}

		public long getTotalBufferedDuration() {
			return totalBufferedDuration;
		}

		public long getBufferedCount() {
			return bufferedCount;
		}
	}

	/**
	 * Values for mTargetState; stop writes the literal 4, which equals STATE_STOPED, and
	 * setStreamUrl only accepts a URL while the state is STATE_IDLE.
	 */
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_STOPED = 4;

	/**
	 * Link types chosen by setStreamUrl; start, stop, release, isPlaying, volume and mute branch
	 * on mLinkType, and release puts it back to DEFAULT_LINK.
	 */
	public static final int PW_LINK = -200;
	public static final int ZEGO_LINK = -100;
	public static final int DEFAULT_LINK = -300;
	public static final int KRNS_LINK = -400;// 机房调度
	/**
	 * linkPathType comes from SDKToolkit.getLinkPath and, when above 0, routes the stream through
	 * Zego; linkTypeIndex and roomIdIndex are parsed from the URL path and joined into
	 * mZegoStreamID.
	 */
	public int linkPathType;
	public String linkTypeIndex;
	public String mZegoStreamID;
	public String mZegoRoomID;
	public String mZegoAllStreamID;
	public int mLinkType = DEFAULT_LINK;

	public SurfaceHolder mSurfaceHolder = null;
	public Surface mSurface = null;

	public String TAG = "VideoPlayer";

	/**
	 * mStreamUrl is the URL after setStreamUrl's rewrites; for KRNS_LINK, normalStart replaces it
	 * with mStreamUrlKrns, which streamInfoCallback builds. mFinalStreamUrl comes from the
	 * native-invoke bundle, and mBackUrl is the fallback used by mTimeoutRunnable.
	 */
	public String mStreamUrl = "";
	public String mStreamUrlKrns = "";
	public String mFinalStreamUrl = "";
	public String mBackUrl = "";
	public String pushHost;
	public String roomIdIndex;

	// 0 idle
	// 1 preparing
	// 2 prepared
	// 3 playing
	// 4 stopped
	// -1 error
	public int mTargetState = STATE_IDLE;
	/**
	 * The two "last" fields drop repeats, since messages 10016 and 10017 reach their listeners
	 * only when arg2 differs from the previous value. mCurBitrate comes from message 6000/91000,
	 * and getSdkDebugInfo shows it times 8 divided by 1000, so 250000 is shown as 2000 kbps.
	 * mCDNCacheInvokeCount counts bitrate reports, and CDN-cache sampling stops after 60 of them.
	 */
	public int mLastCachePro = -1;
	public int mLastCacheErrorCode = 0;
	public int mCurBitrate = 0;
	public int mCDNCacheInvokeCount = 0;

	public VideoEvent.EventListener mEventListener = null;
	public VideoEvent.CacheDownloadProEventListener mCacheDownloadProListener = null;
	public VideoEvent.CacheDownloadErrorCodeEventListener mCacheDownloadErrorCodeListener = null;
	public VideoEvent.VideoRotationChangedEventListener mRotationChangedListener = null;
	public VideoEvent.VideoSizeChangedListener mVideoSizeChangedListener = null;
	public PlayerExtraEventListener mExtraEventListener;

	/**
	 * Ignores the library name it is given and calls VideoEngine.loadLibraries for every request;
	 * every IjkMediaPlayer in this class is built with it.
	 */
	public static final IjkLibLoader inkeLibLoader = new IjkLibLoader() {
        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
        	VideoEngine.loadLibraries();
        }
    };

	public ServiceProviderType mStreamType = ServiceProviderType.SPStandardHTTP_RTMP;
	public PlayerStreamType mPlayerStreamType = PlayerStreamType.PLAYER_STREAM_TYPE_LIVE;
	/**
	 * Replaced by reset, switchUrl and setSwitchUrlMessage, and set to null by release, which is
	 * why almost every method checks it first. When isPZSP is true, the server IP is read from
	 * getNodeIp and normalStart takes the fast-server flag from mDetectFastServerFlag.
	 */
	public IjkMediaPlayer ijkMediaPlayer = null;
	public boolean isPZSP = false;

	/**
	 * QAContext gathers this stream's quality data and its log type follows setStreamType;
	 * QAContextShortVideo is only filled by getShortVideoLog. initPlayer creates new instances of
	 * both on each call.
	 */
	public QualityAssurancePoly QAContext;
	public QualityAssurancePoly QAContextShortVideo;

	/**
	 * Set by Seek and cleared by seek-complete message 2, error message 100, or the first stall or
	 * video-interruption end, which then sends SEEK_FINISH once.
	 */
	public boolean isJustDoSeek = false;

	public String curIPString = null;
	public String playerOpenDetail = null;
	public int mVideoCodecID = 0;
	public int mLogCount = 0;

	/**
	 * Each constructor replaces this static reference, so every instance uses the context of the
	 * most recently built player, and release sets it to null for all of them.
	 */
	public static WeakReference<Context> mContext;
	/**
	 * Every constructed player is added here and removed by release; setAllAudioMute walks this
	 * list, and audio focus is given up when it becomes empty.
	 */
	public static Vector<VideoPlayer> sVideoPlayerVec;

	public static Handler filterHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	/**
	 * Maps focus changes onto setAllAudioMute; only a permanent loss also abandons focus, so after
	 * a transient loss a later AUDIOFOCUS_GAIN unmutes every player.
	 */
	public static AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				setAllAudioMute(false);
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				setAllAudioMute(true);
				abandonAudioFocus();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				setAllAudioMute(true);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				setAllAudioMute(true);
				break;
			}
		}
	};

	/**
	 * Skips setStreamUrl and calls normalStart directly, so the link type, options and state from
	 * earlier calls stay in effect; with KRNS_LINK, normalStart replaces this URL with
	 * mStreamUrlKrns.
	 */
	public void testStartPlayKrns(String url) {
		mStreamUrl = url;
		normalStart();
	}

	public static void abandonAudioFocus() {
		if (mAudioManager == null) {
			return;
		}
		mAudioManager.abandonAudioFocus(mAudioFocusChange);
	}

	/**
	 * A single thread runs release, playCache and transform tasks one at a time in the order they
	 * were submitted, off the caller's thread.
	 */
	public ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

	/**
	 * The player to release is captured as a parameter, so callers can null or replace
	 * ijkMediaPlayer right after queueing. release runs under the player's mInkeMsgListenerSyncObj
	 * lock, and isPlayReleaseing stays raised for the whole task so onMessage drops messages
	 * meanwhile.
	 */
	private void asyncReleasePlayer(final IjkMediaPlayer player) {
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				isPlayReleaseing = true;
				synchronized (player.mInkeMsgListenerSyncObj) {
					player.release();
				}
				isPlayReleaseing = false;
			}
		});
	}

	/**
	 * Stamps mRenderFirstFrameTime just before playCache, so the first-frame time is measured from
	 * the start of the task; any exception is swallowed.
	 */
	private void asyncPlayCache(final IjkMediaPlayer player, final String vid,
			final String path) {
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				if (isPlayReleaseing == true) {
					return;
				}
				try {
					mRenderFirstFrameTime = System.currentTimeMillis();
					player.playCache(vid, path);
				} catch (Exception e) {
					String failLog = "playCache fail for:" + e;
				}
			}
		});
	}

	private void asyncTransform(final IjkMediaPlayer player, final String path) {
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				if (isPlayReleaseing == true) {
					return;
				}
				try {
					mRenderFirstFrameTime = System.currentTimeMillis();
					player.transform(path);
				} catch (Exception e) {
					String failLog = "asyncTransform fail for:" + e;
				}
			}
		});
	}

	/**
	 * Set at construction and again after each prepareAsync in normalStart. pingDebugInfo shows
	 * "<off>" until normalStart reads link info for a URL that contains "ikDnsOp=".
	 */
	public long mEnterRoomTime = System.currentTimeMillis();
	public String pingDebugInfo = "<off>";

	/**
	 * normalStart compares a link result's optimalLevel against the ordinal of
	 * InkeOptimalLevel_None, which is 1, and only higher levels rebuild the URL; reordering these
	 * constants moves that threshold.
	 */
	public enum InkeOptimalLevel {
		InkeOptimalLevel_BanOptimal, InkeOptimalLevel_None, InkeOptimalLevel_LocalDNS, InkeOptimalLevel_Domain, InkeOptimalLevel_Stream,
		InkeOptimalLevel_LocalDNS_With_Ping, InkeOptimalLevel_Domain_With_Ping, InkeOptimalLevel_Stream_With_Ping,

		InkeOptimalLevel_LocalDNS_Best_With_Ping,

		InkeOptimalLevel_Count
	}

	public static String mUrl;

	/**
	 * Splits the comma-separated string into download time, speed, file size, URL and server IP,
	 * in that order, and stores them in statics for getShortVideoLog. StringTokenizer skips empty
	 * fields, so fewer than five non-empty tokens make nextToken throw NoSuchElementException, and
	 * a comma inside the URL shifts the later fields.
	 */
	public static void get_video_play_info(String cacheUrl, String vid) {
		StringTokenizer stringTokenizer = new StringTokenizer(cacheUrl, ",");
		mDownloadTime = stringTokenizer.nextToken();
		mSpeed = stringTokenizer.nextToken();
		mFsize = stringTokenizer.nextToken();
		mUrl = stringTokenizer.nextToken();
		mServerIp = stringTokenizer.nextToken();
		mVid = vid;
		if (mCacheDownloadInfoListener != null) {
			mCacheDownloadInfoListener.OnCacheDownloadInfoEventListener(
					cacheUrl, vid);
		}
	}

	public static String mVid;
	public static String mServerIp;
	public static String mDownloadTime;
	public static String mSpeed;
	public static String mFsize;
	public static String mBitRate = null;

	public static String mVideoDuration = null;

	/**
	 * Sends the static values stored by get_video_play_info and get_video_metadata_info to the
	 * short-video report under log type 768 and submits it; any value not yet reported by those
	 * callbacks is still null.
	 */
	public void getShortVideoLog(String Url) {
		QAContextShortVideo.changeLogType(768);
		QAContextShortVideo.setShortVideoDownloadInfo(mServerIp, mSpeed,
				mFsize, mVid, Url);
		QAContextShortVideo.setShortVideoPlayInfo(mBitRate, mVideoDuration);
		QAContextShortVideo.setShortVideoPlayCacheDuration(mDownloadTime);
		QAContextShortVideo.submitShortVideoInfo();
	}

	public String getCurChorusID() {
		return mCurChorusID;
	}

	/**
	 * Casts the lyric timestamp in milliseconds, as last received through native invoke, down to
	 * int.
	 */
	public int getCurChorusMusicTime() {
		return (int) mRemoteLrcTs;
	}

	public int getCurPlayerBitrate() {
		return mCurBitrate;
	}

	/**
	 * Stores the fps value in mVideoDuration and the bitrate in mBitRate, both as strings, for
	 * getShortVideoLog; the title is not stored.
	 */
	public static void get_video_metadata_info(String title, float fps,
			int bitrate) {
		Log.e("lhf", "bitrate:" + bitrate);
		mVideoDuration = String.valueOf(fps);
		mBitRate = String.valueOf(bitrate);
	}

	private boolean isQuicStream(String streamUrl) {
		boolean ret = false;
		if (!TextUtils.isEmpty(streamUrl) && streamUrl.length() > 7) {
			String head = streamUrl.substring(0, 7);
			if ("ikqc://".equals(head)) {
				ret = true;
			}
		}
		return ret;
	}

	public void setVideoRotationChangedEventListener(
			VideoEvent.VideoRotationChangedEventListener rotationChangedListener) {
		mRotationChangedListener = rotationChangedListener;
	}

	public void setVideoSizeChangedListener(
			VideoEvent.VideoSizeChangedListener videoSizeChangedListener) {
		mVideoSizeChangedListener = videoSizeChangedListener;
	}

	public void setCacheDownloadProEventListener(
			VideoEvent.CacheDownloadProEventListener cacheDownloadProListener) {
		mCacheDownloadProListener = cacheDownloadProListener;
	}

	public void setCacheDownloadErrorCodeEventListener(
			VideoEvent.CacheDownloadErrorCodeEventListener cacheDownloadErrorCodeListener) {
		mCacheDownloadErrorCodeListener = cacheDownloadErrorCodeListener;
	}

	public void setEventListener(VideoEvent.EventListener eventListener) {
		mEventListener = eventListener;
	}

	public void setExtraEventListener(PlayerExtraEventListener extraEventListener) {
		String log = "setExtraEventListener:" + extraEventListener;
		mExtraEventListener = extraEventListener;
	}

	/**
	 * Writes the kronos options to the current player before delegating and keeps the values in
	 * the cur fields, so setIJKPlayerOption applies them again to every replacement player. The
	 * player must exist, because ijkMediaPlayer is used without a null check.
	 */
	public void setStreamUrl(String streamUrl, boolean detectFastServer,
			long uid, long enterTime, boolean isMainStream, int streamType) {
		curUid = uid;
		curEnterTime = enterTime;
		curIsMain = isMainStream;
		curStreamType = streamType;

		// 必须先设置kronos参数。
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_roomid", curUid);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_room_timestamp", curEnterTime);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_master_flag", curIsMain ? 1 : 0);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_room_stream_type", curStreamType);

		setStreamUrl(streamUrl, detectFastServer);
	}

	/**
	 * Same as the six-argument overload but leaves curStreamType as it was, and that older value
	 * is still applied by setIJKPlayerOption on the next rebuild.
	 */
	public void setStreamUrl(String streamUrl, boolean detectFastServer,
			long uid, long enterTime, boolean isMainStream) {
		curUid = uid;
		curEnterTime = enterTime;
		curIsMain = isMainStream;

		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_roomid", curUid);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_room_timestamp", curEnterTime);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_master_flag", curIsMain ? 1 : 0);

		setStreamUrl(streamUrl, detectFastServer);
	}

	public void setForceUseFastStream(boolean forceUseFastStream) {
		this.forceUseFastStream = forceUseFastStream;
	}

	/**
	 * Keeps the flag in curMuteFlag so setIJKPlayerOption reapplies it to new players; on a Zego
	 * link, muting means volume 0 and unmuting restores mDefaultVolume.
	 */
	public void setAudioMute(boolean mute) {
		String log = "VideoPlayer this:" + this + " setAudioMute,mute=" + mute;

		curMuteFlag = mute;

		if (mLinkType == ZEGO_LINK) {
			ZegoFactory
					.getZegoWrapper(ZEGO_LINK)
					.setVolume(mZegoStreamID, mute ? 0 : mDefaultVolume);
		} else {
			if (ijkMediaPlayer != null) {
				ijkMediaPlayer.setAudioMute(mute);
			}
		}
	}

	/**
	 * Applies the mute to every player in sVideoPlayerVec; the audio-focus listener and
	 * requestAudioFocus call it.
	 */
	public static void setAllAudioMute(boolean mute) {
		for (VideoPlayer player : sVideoPlayerVec) {
			player.setAudioMute(mute);
		}
	}

	/**
	 * Requests transient focus on STREAM_MUSIC and unmutes all players whether or not focus is
	 * granted; returns false without a request when no player has fetched the AudioManager yet.
	 */
	public static boolean requestAudioFocus() {
		if (mAudioManager == null) {
			return false;
		}
		int result = mAudioManager.requestAudioFocus(mAudioFocusChange,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		boolean audioFocusGot = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		setAllAudioMute(false);
		return audioFocusGot;
	}

	public void setPullerRole(int role) {
		mPullerRole = role;
	}

	/**
	 * Stops, detaches the surface and resets the native player, but keeps mSurface; because stop
	 * leaves the state at 4 rather than STATE_PLAYING, attachViewAndStart can reattach mSurface
	 * and open the stream again.
	 */
	public void detachViewAndStop() {
		stop();

		if (ijkMediaPlayer != null) {
			ijkMediaPlayer.setDisplay((Surface) null);
			ijkMediaPlayer.reset();
		}
	}

	public void attachViewAndStart() {
		if (ijkMediaPlayer != null) {
			ijkMediaPlayer.setDisplay(mSurface);
		}

		start();
	}

	/**
	 * Returns -1 for an empty room or user ID. Otherwise it sets the environment and creates the
	 * KronosRoom on first use; for the "pk" domain it returns 1 without logging in, and in all
	 * other cases it returns initRoomManager's result.
	 */
	public int kronosLoginRoom(String roomid, String uid) {
		String log = this + " kronosLoginRoom roomId=" + roomid + ",userId="
				+ uid;
		if (TextUtils.isEmpty(roomid) || TextUtils.isEmpty(uid)) {
			String errorLog = this + " kronosLoginRoom params error";
			return -1;
		}

		KronosRoom.kronosSetKrnsEnv(SDKToolkit.getKrnsEnv());

		if (mKronosRoom == null) {
			mKronosRoom = new KronosRoom(this);
		}

		String domain = SDKToolkit.getDoMain();
		if (!TextUtils.isEmpty(domain) && domain.equals("pk")) {
			String pkLog = this + " kronosLoginRoom pk";
			return 1;
		}

		KronosRoom.kronosSetUserID(uid);
		return mKronosRoom.initRoomManager(roomid, uid, 0);
	}

	/**
	 * Stops and releases the room and drops the reference, so the next kronosLoginRoom creates a
	 * new KronosRoom.
	 */
	public void kronosLogoutRoom() {
		String log = this + " kronosLogoutRoom";

		if (mKronosRoom == null) {
			String errorLog = this + " kronosLogoutRoom params error";
			return;
		}

		mKronosRoom.kronosStopPlay();
		mKronosRoom.release();
		mKronosRoom = null;
	}

	public int mKronosDisSlot;

	/**
	 * Stored for start, which passes it to kronosSetRoomInfo when forceUseFastStream is set.
	 */
	public void KronosSetDisPlaySlot(int slot) {
		String log = "KronosSetDisPlaySlot:" + slot;
		mKronosDisSlot = slot;
	}

	/**
	 * Handles the Kronos stream lookup result; any nonzero status is ignored. On success it
	 * records the server in QAContext, keeps the remote SSRC for redispatch, builds
	 * mStreamUrlKrns, and sets mKronosRoomInfoGet so the next start goes straight to normalStart.
	 */
	public void streamInfoCallback(int reqSeq, int status, long local_ssrc,
			long dst_ssrc, String cls_srv_ip, int port) {
		String log = "play streamInfoCallback reqSeq:" + reqSeq + " status:"
				+ status + " local_ssrc:" + local_ssrc + " dst_ssrc:"
				+ dst_ssrc + " cls_srv_ip:" + cls_srv_ip + " port:" + port;

		if (status != 0) {
			return;
		}

		QAContext.setStreamURL(false, mStreamUrl, cls_srv_ip + ":" + port
				+ " ssrc:" + local_ssrc, cls_srv_ip, false);
		mKronosRoomInfoGet = true;
		mKronosSSRC = dst_ssrc;
		// Audio and video use consecutive SSRCs on each side, so a local 100 and a remote 200 give
		// L_SSRC_A=100, L_SSRC_V=101, R_SSRC_A=200 and R_SSRC_V=201.
		mStreamUrlKrns = "krns://" + cls_srv_ip + ":" + port
				+ "/channel/fakeLiveId?"
				+ "L_SSRC_A=" + local_ssrc + "&L_SSRC_V=" + (local_ssrc + 1)
				+ "&R_SSRC_A=" + dst_ssrc + "&R_SSRC_V=" + (dst_ssrc + 1)
				+ "&ikKnRoomID=" + mKronosRoomID + "&ikKnSlot=" + mKronosSlot;
		LogcatHelper.getInstance(SDKToolkit.globalAplicationContext)
				.addLogString("mStreamUrlKrns:" + mStreamUrlKrns);
		// normalStart is posted to the main looper instead of being run on the thread that
		// delivered this callback.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				normalStart();
			}
		});
	}

	public String getStreamURL() {
		return mStreamUrl;
	}

	public boolean forceUseFastStream = false;
	public boolean mDetectFastServerFlag = false;
	public static final int SYNC_STREAM_TYPE_MASTER = 926365495;
	public static final int SYNC_STREAM_TYPE_SLAVE = 1936946035;

	/**
	 * For the EMCEE role, setStreamUrl replaces "at=0" with "at=1" in the URL; mCurChorusID is set
	 * by extra user messages of type 1.
	 */
	public static final int CHORUS_PULLER_ROLE_EMCEE = 1;
	public String mCurChorusID = "";
	public boolean curMuteFlag = false;
	/**
	 * The room parameters last passed to setStreamUrl, which setIJKPlayerOption writes to each new
	 * player and mTimeoutRunnable passes again when it falls back to mBackUrl.
	 */
	public long curUid = 0;
	public long curEnterTime = 0;
	public boolean curIsMain = false;
	public int curStreamType = 0;
	public long mRemoteLrcTs = 0;
	// 0 normal puller 1 emcee
	public int mPullerRole = 0;

	public enum ServiceProviderType {
		SPStandardHTTP_RTMP, // 普通http调度
		SPChinaNetCenter, // 网宿
		SPPowerinfo, // 帕沃斯
	}

	public enum PlayerStreamType {
		PLAYER_STREAM_TYPE_LIVE, // 服务器直播流
		PLAYER_STREAM_TYPE_VOD, // 服务器点播流
		PLAYER_STREAM_TYPE_LOCAL_FILE, // 本地文件
		PLAYER_STREAM_TYPE_PIPE, // 管道
	}

	public interface PlayerExtraEventListener {
		void reportEvent(int type, long value, String info);
	}

	/**
	 * Returns 0 in every case, including when there is no player. Only LIVE sets
	 * "inke_live_stream" to 1 and every other type sets it to 0, replacing the 1 written by
	 * setIJKPlayerOption; the QA log type is chosen per stream type.
	 */
	public int setStreamType(PlayerStreamType streamType) {
		if (ijkMediaPlayer == null) {
			return 0;
		}

		mPlayerStreamType = streamType;
		long tmpStreamType = 0;

		if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE) {
			tmpStreamType = 1;
		}

		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_live_stream", tmpStreamType);

		if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE) {
			QAContext.changeLogType(512);
		} else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD) {
			QAContext.changeLogType(4096);
		} else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE) {
			QAContext.changeLogType(4352);
		} else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) {
			QAContext.changeLogType(4608);
		}

		return 0;
	}

	/**
	 * Limits for the stall check in message 91040: window length in ms, a stall-count rise and a
	 * stall-time rise, either of which raises event 502.
	 */
	public void setObserveParameters(int observerInterval,
			int observerBufferedCount, int observerBufferedDuration) {
		observedInterval = observerInterval;
		observedBufferedCount = observerBufferedCount;
		observedBufferedDuration = observerBufferedDuration;
	}

	public VideoPlayer(Context context) {
		this(context, 0, 0);
	}

	/**
	 * Builds the native player, stores the context in the static reference, runs initPlayer and
	 * then registers the instance. mErrorHandler and mTimeoutHandler are created with new
	 * Handler(), so the constructing thread must have a Looper.
	 */
	public VideoPlayer(Context context, int videoScale, long beautySDK) {
		String log = "this:" + this + " VideoPlayer";

		if (null == ijkMediaPlayer) {
			ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
		}

		mContext = new WeakReference<Context>(context);
		initPlayer();

		if (sVideoPlayerVec == null) {
			sVideoPlayerVec = new Vector<VideoPlayer>();
		}
		sVideoPlayerVec.add(this);
	}

	public static AudioManager mAudioManager;

	/**
	 * Sets options before listeners and creates new QA objects on every call, so a rebuild through
	 * setSwitchUrlMessage starts with empty QA data. The AudioManager is fetched only once, from
	 * the shared context, which must still be live at that point.
	 */
	private void initPlayer() {
		String log = "this:" + this + " initPlayer";
		IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
		setIJKPlayerOption();

		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
		ijkMediaPlayer.setOnErrorListener(mErrorListener);
		ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);

		QAContext = new QualityAssurancePoly();
		QAContextShortVideo = new QualityAssurancePoly();
		QAContext.changeLogType(512);
		setObserveParameters(60 * 1000, 5, 20 * 1000);

		ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
		ijkMediaPlayer
				.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);

		if (mAudioManager == null) {
			mAudioManager = (AudioManager) mContext.get().getSystemService(
					Context.AUDIO_SERVICE);
		}
	}

	/**
	 * For Zego, asks the wrapper about mZegoStreamID; otherwise uses the native state, and a
	 * released player reports false.
	 */
	public boolean isPlaying() {
		if (mLinkType == ZEGO_LINK) {
			return ZegoFactory.getZegoWrapper(ZEGO_LINK).isPlayingStream(
					mZegoStreamID);
		}

		if (ijkMediaPlayer == null) {
			return false;
		}

		return ijkMediaPlayer.isPlaying();
	}

	public void setSpeed(float iSpeed) {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setAudioSpeed(iSpeed);
	}

	/**
	 * The flag is set before seekTo so a seek-complete message or the next stall end can report
	 * SEEK_FINISH.
	 */
	public void Seek(long msec) {
		if (ijkMediaPlayer == null) {
			return;
		}

		isJustDoSeek = true;
		ijkMediaPlayer.seekTo(msec);
	}

	public void setLoopPlay(boolean loop) {
		String log = "setLoopPlay:" + loop + " this:" + this;

		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setLooping(loop);
	}

	public void setBufferDuration(long time) {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setBufferDuration(time);
	}

	/**
	 * Branches on the link type chosen by setStreamUrl; with DEFAULT_LINK none of the branches
	 * matches and nothing happens, so setStreamUrl has to run first.
	 */
	public void start() {
		String log = "start() this:" + this;

		// Once streamInfoCallback has built mStreamUrlKrns, playback opens at once; otherwise this
		// path only asks KronosRoom to start, and the stream opens later when streamInfoCallback
		// posts normalStart.
		if (mLinkType == KRNS_LINK) {
			if (mKronosRoomInfoGet == true) {
				normalStart();
				return;
			}

			int kslot = mKronosSlot;

			String startLog = "play start rid:" + mKronosRoomID + " slot:" + kslot;
			String uid = SDKToolkit.getUID();

			// A room ID, a slot from 0 to 10 and a user ID are required; any other value returns
			// without starting.
			if (mKronosRoomID == null || mKronosRoomID.isEmpty() || kslot < 0
					|| kslot > 10 || TextUtils.isEmpty(uid)) {
				String failLog = "start fail param error mKronosSlot=" + mKronosSlot;
				return;
			}

			if (forceUseFastStream == true) {
				mKronosRoom.initRoomManager(mKronosRoomID, uid, 0);
				mKronosRoom.kronosSetRoomInfo(mStreamUrl, mKronosRoomID,
						mKronosSlot, mKronosDisSlot);

				mKronosRoom.kronosStartGetInfo();
			}
			mKronosRoom.kronosStartPlay(mKronosRoomID, mKronosSlot);

			return;
		}

		// Stream IDs containing "mlinkm" log into mZegoRoomID first, because setStreamUrl sets
		// that room ID only for mlinkm links.
		if (mLinkType == ZEGO_LINK) {
			IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);

			if (mZegoStreamID.contains("mlinkm")) {
				ZegoLog.i("First stream need to be login room!");
				zegoWrapper.loginRoom(mZegoRoomID, mZegoStreamID, 2);
			}

			zegoWrapper.startPlay(mZegoStreamID);
			return;
		}

		if (mLinkType == PW_LINK) {
			normalStart();
			return;
		}

	}

	public KronosRoom mKronosRoom;

	public String mKronosRoomID;
	public int mKronosSlot;
	public long mKronosSSRC;
	public boolean mKronosRoomInfoGet = false;

	public void pause() {
		if (ijkMediaPlayer == null) {
			return;
		}

		if (ijkMediaPlayer.isPlaying()) {
			ijkMediaPlayer.pause();
		}
	}

	/**
	 * On a Zego link this stops the stream and returns without touching mTargetState; for ijk it
	 * returns when idle, otherwise stops, sets state 4 and submits the normal QA report.
	 */
	public void stop() {
		String log = "player this:" + this + " stop mTargetState:" + mTargetState;

		if (mLinkType == ZEGO_LINK) {
			ZegoLog.i("ZegoPlayer stopped stream: " + mZegoStreamID);
			ZegoFactory.getZegoWrapper(ZEGO_LINK).stopPlay(mZegoStreamID);
			return;
		}

		if (ijkMediaPlayer == null) {
			return;
		}

		netWorkState();
		if (mTargetState == STATE_IDLE) {
			return;
		}

		// Reads the native CDN-cache counters and passes them to QAContext, under the same cap of
		// 60 bitrate reports that the message handler uses.
		if (mCDNCacheInvokeCount <= 60) {
			long minCDNCache = ijkMediaPlayer.getDebugInfoLong(100);
			ijkMediaPlayer.getDebugInfoLong(101);
			long prevInvokeCacheTime = ijkMediaPlayer.getDebugInfoLong(102);
			long prevInvokeCacheVal = ijkMediaPlayer.getDebugInfoLong(103);
			long lastInvokeCacheTime = ijkMediaPlayer.getDebugInfoLong(104);
			long lastInvokeCacheVal = ijkMediaPlayer.getDebugInfoLong(105);
			long invokeCount = ijkMediaPlayer.getDebugInfoLong(106);
			QAContext.setCdnCacheInfo(minCDNCache, prevInvokeCacheTime,
					prevInvokeCacheVal, lastInvokeCacheTime,
					lastInvokeCacheVal, invokeCount);
		}

		ijkMediaPlayer.stop();
		mTargetState = 4;

		QAContext.submitNormalInfo();
	}

	public static String getRenderFirstFrameTime() {
		return mFirstRenderDuration;
	}

	/**
	 * Does nothing while idle. Otherwise it stops, queues the old player for release off-thread
	 * and builds a new one with the same options and listeners; unlike initPlayer it keeps the QA
	 * objects and the AudioManager.
	 */
	public void reset() {
		String log = "reset new this:" + this;

		if (ijkMediaPlayer == null) {
			return;
		}

		if (mTargetState == STATE_IDLE) {
			return;
		}

		if (isPlaying()) {
			stop();
		}

		// isPlayReleaseing is set while this task runs, so onMessage drops messages until the old
		// player is released.
		asyncReleasePlayer(ijkMediaPlayer);

		mTargetState = STATE_IDLE;

		ijkMediaPlayer = null;
		ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);

		// Log level
		IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
		setIJKPlayerOption();

		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
		ijkMediaPlayer.setOnErrorListener(mErrorListener);
		ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);

		ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
		ijkMediaPlayer
				.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
	}

	/**
	 * Runs the transform on the executor thread, while playMusic calls transform directly on the
	 * caller's thread and then seeks to the timestamp.
	 */
	public void transform(String path) {
		if (ijkMediaPlayer == null) {
			return;
		}

		asyncTransform(ijkMediaPlayer, path);
	}

	public void playMusic(String url, long timestamp) {
		String log = "music path:" + url + " pos:" + timestamp;

		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.transform(url);
		ijkMediaPlayer.startPlayTime(timestamp);
	}

	/**
	 * The work runs on the executor, so exceptions from playCache are caught there and never reach
	 * the caller.
	 */
	public void playCache(String vid, String path) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		asyncPlayCache(ijkMediaPlayer, vid, path);
	}

	/**
	 * Runs on the caller's thread and acts only for paths containing ".mp4"; any exception is
	 * swallowed.
	 */
	public void playCacheBackground(String vid, String path)
			throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		try {
			mRenderFirstFrameTime = System.currentTimeMillis();
			if (path.contains(".mp4")) {
				ijkMediaPlayer.playCacheBackground(vid, path);
			}
		} catch (Exception e) {
			String failLog = "playCacheBackground fail for:" + e;
		}
	}

	/**
	 * Returns false when there is no player or when the native check throws.
	 */
	public boolean checkPreDownloadedFile(String vid)
			throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return false;
		}

		boolean lifePhotoIsAlive = false;
		try {
			lifePhotoIsAlive = ijkMediaPlayer.checkPreDownloadedFile(vid);
		} catch (Exception e) {
			String failLog = "playCacheBackground fail for:" + e;
		}

		return lifePhotoIsAlive;
	}

	public String getPlayerOpenDetail() {
		return playerOpenDetail;
	}

	/**
	 * Joins width, height, stall count, total stall time, metadata and cache info with commas;
	 * returns an empty string when the player has been released.
	 */
	public String getPlayerDebugInfo() {
		String debugInfo = "";
		if (null != ijkMediaPlayer) {
			return "" + ijkMediaPlayer.getVideoWidth() + ","
					+ ijkMediaPlayer.getVideoHeight() + "," + bufferedCount
					+ "," + totalBufferedDuration + ","
					+ ijkMediaPlayer.getDebugMetaData() + ","
					+ ijkMediaPlayer.getDebugCacheInfo();
		}
		return debugInfo;
	}

	/**
	 * Without a player, returns fixed zero-valued text. Otherwise the startup time is native debug
	 * value 8 minus value 1, divided by 1000 and clamped at 0, so a difference of 350000 shows
	 * 350. The chase speed is value 11 divided by 1000.0, so 1050 shows 1.05. Codec ID 1 shows
	 * H.264, 2 shows H.265, and anything else shows NA.
	 */
	public String getSdkDebugInfo() {
		StringBuilder codeInfoBuilder = new StringBuilder();
		if (null == ijkMediaPlayer) {
			return codeInfoBuilder.append("URL: null").append("\n宽高: null")
					.append(" 秒开:0ms").append(" IP: null")
					.append("\n缓冲:0ms").append(" 倍速:0.0")
					.append(" 观察时长:0s").append(" 追赶:0次")
					.append("\n当前码率:0KB/s").append(" 帧率:0fps")
					.append("\n总共卡顿次数:0").append(" 总卡顿时间:0")
					.append("\nPing:<off>").toString();
		}

		long startTime = (ijkMediaPlayer.getDebugInfoLong(8) - ijkMediaPlayer
				.getDebugInfoLong(1)) / 1000;
		startTime = startTime > 0 ? startTime : 0;
		String videoCodecID = "NA";
		if (1 == mVideoCodecID) {
			videoCodecID = "H.264";
		} else if (2 == mVideoCodecID) {
			videoCodecID = "H.265";
		}

		String hd_decode_status = "open";
		if (ijkMediaPlayer.getVideoDecoder() == IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC) {
			hd_decode_status = "close";
		}

		codeInfoBuilder
				.append("URL:" + mStreamUrl)
				.append("\n视频:" + videoCodecID)
				.append("\n宽高:" + ijkMediaPlayer.getVideoWidth() + "x"
						+ ijkMediaPlayer.getVideoHeight())
				.append("\n硬解:" + hd_decode_status)
				.append(" 秒开" + ":" + startTime + "ms")
				.append(" IP" + ":" + curIPString)
				.append("\n缓冲" + ":"
						+ ijkMediaPlayer.getDebugInfoLong(9) + "ms")
				.append(" 倍速" + ":" + (float) ijkMediaPlayer.getDebugInfoLong(11)
						/ 1000.0)
				.append(" 观察时长" + ":"
						+ ijkMediaPlayer.getDebugInfoLong(12) / 1000)
				.append(" 追赶" + ":" + ijkMediaPlayer.getDebugInfoLong(14)
						+ "次")
				.append("\n当前码率" + ":" + getCurPlayerBitrate() * 8 / 1000
						+ "kbps")
				.append(" 帧率" + ":" + ijkMediaPlayer.getDebugInfoLong(13)
						+ "fps").append("\n总共卡顿次数" + ":" + bufferedCount)
				.append(" 总卡顿时间" + ":" + totalBufferedDuration)
				.append("\nPing:" + pingDebugInfo);

		return codeInfoBuilder.toString();
	}

	/**
	 * Raised only while asyncReleasePlayer's task runs; onMessage and the playCache and transform
	 * tasks check it.
	 */
	public boolean isPlayReleaseing = false;

	/**
	 * Unregisters this instance from the shared list and gives up audio focus when it was the last
	 * one. A Zego link leaves its room (for mlinkm streams), resets mLinkType and releases the ijk
	 * player.
	 */
	public void release() {
		String releaseLog = "release() call:" + this + " mZegoStreamID:" + mZegoStreamID
				+ " mLinkType:" + mLinkType;
		if (sVideoPlayerVec != null) {
			for (VideoPlayer item : sVideoPlayerVec) {
				if (item == this) {
					sVideoPlayerVec.remove(item);
					break;
				}
			}

			if (sVideoPlayerVec.isEmpty()) {
				abandonAudioFocus();
			}
		}

		// The Zego branch returns here, so mTargetState, the error callbacks and the Kronos
		// session are left as they are.
		if (mLinkType == ZEGO_LINK) {
			if (!TextUtils.isEmpty(mZegoStreamID)
					&& mZegoStreamID.contains("mlinkm")) {
				IZegoSaber zegoWrapper = ZegoFactory
						.getZegoWrapper(ZEGO_LINK);
				zegoWrapper.setMeetStream(false);
				zegoWrapper.logoutRoom();
			}
			mLinkType = DEFAULT_LINK;
			if (ijkMediaPlayer != null) {
				asyncReleasePlayer(ijkMediaPlayer);
				ijkMediaPlayer = null;
			}
			return;
		}

		if (ijkMediaPlayer == null) {
			return;
		}

		// An idle player is released here and returns before the Kronos logout and the context
		// clearing below.
		if (mTargetState == STATE_IDLE) {
			asyncReleasePlayer(ijkMediaPlayer);
			ijkMediaPlayer = null;
			return;
		}

		// Switches off the meet-stream mode that setStreamUrl turns on for this push host.
		if (mLinkType == PW_LINK && "ext.zego.link.example".equals(pushHost)) {
			ZegoFactory
					.getZegoWrapper(ZEGO_LINK)
					.setMeetStream(false);
		}

		if (isPlaying()) {
			stop();
		}

		String linkLog = "mLinkType=" + mLinkType;
		if (mLinkType == KRNS_LINK) {
			kronosLogoutRoom();
		}

		// After the release is queued, a retry posted by the error or completion listeners is
		// removed and mErrorRunnable is cleared; setSwitchUrlMessage saves the runnable and
		// restores it around its own release call.
		asyncReleasePlayer(ijkMediaPlayer);

		ijkMediaPlayer = null;
		mTargetState = STATE_IDLE;

		if (mErrorHandler != null) {
			mErrorHandler.removeCallbacks(mErrorRunnable);
		}

		if (mErrorRunnable != null) {
			mErrorRunnable = null;
		}

		// mContext is static, so this clears the context for every instance: netWorkState then
		// returns 0 and Zego initSDK is skipped until another player is constructed.
		if (mContext != null) {
			mContext = null;
		}

		mLinkType = DEFAULT_LINK;
		mKronosRoomInfoGet = false;
	}

	public void setPlayerCachePreload(String path, long seconds)
			throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setPlayerCachePreload(path, seconds);
	}

	public void stopPlayerCachePreload() throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.stopPlayerCachePreload();
	}

	public String getCurIPString() {
		return curIPString;
	}

	public long getDuration() {
		if (ijkMediaPlayer == null) {
			return 0;
		}

		return ijkMediaPlayer.getDuration();
	}

	public long getCurrentPosition() {
		if (ijkMediaPlayer == null) {
			return 0;
		}

		return ijkMediaPlayer.getCurrentPosition();
	}

	public void setAudioFade(int fade) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setAudioFade(fade);
	}

	public void setAudioGain(int audioGain) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setAudioGain(audioGain);
	}

	public int setAudioDumpStart() throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return 0;
		}

		return ijkMediaPlayer.setAudioDumpStart();
	}

	public int setAudioDumpStop() throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return 0;
		}

		return ijkMediaPlayer.setAudioDumpStop();
	}

	public int setAudioDumpPath(String path) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return 0;
		}

		return ijkMediaPlayer.setAudioDumpPath(path);
	}

	public int getVoicePower() {
		if (mLinkType == ZEGO_LINK) {
			return ZegoFactory.getZegoWrapper(ZEGO_LINK).getSoundLevelOfStream(
					mZegoStreamID);
		} else if (ijkMediaPlayer != null) {
			return ijkMediaPlayer.getVoicePower();
		}
		return 0;
	}

	/**
	 * On a Zego link the 0 to 1 level is scaled to 0 to 100, so 0.4 becomes 40, and passed with
	 * mZegoAllStreamID, which is cleared first; unlike setVolume it leaves mDefaultVolume
	 * unchanged.
	 */
	public void setAllVolume(float leftVolume) {
		if (mLinkType == ZEGO_LINK) {
			mZegoAllStreamID = "";
			ZegoFactory.getZegoWrapper(ZEGO_LINK)
					.setVolume(mZegoAllStreamID, (int) (leftVolume * 100));
		} else {
			if (ijkMediaPlayer == null) {
				return;
			}

			ijkMediaPlayer.setAllVolume_(leftVolume);
		}
	}

	/**
	 * On a Zego link the scaled level becomes mDefaultVolume, so a later unmute restores it; the
	 * int cast truncates, so 0.555 becomes 55.
	 */
	public void setVolume(float leftVolume) {
		if (mLinkType == ZEGO_LINK) {
			mDefaultVolume = (int) (leftVolume * 100);
			ZegoFactory.getZegoWrapper(ZEGO_LINK)
					.setVolume(mZegoStreamID, mDefaultVolume);
		} else {
			if (ijkMediaPlayer == null) {
				return;
			}

			ijkMediaPlayer.setVolume_(leftVolume);
		}
	}

	/**
	 * Expects JSON such as {"dm_error":0,"addr":[{"addr":"<url>"}]}. A nonzero dm_error is
	 * ignored; otherwise the first addr replaces the stream by a full release, rebuild and start,
	 * and a missing key throws JSONException, which is printed.
	 */
	public void setSwitchUrlMessage(String message) {
		if (TextUtils.isEmpty(message)) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(message);
			if (jsonObject.getInt("dm_error") != 0) {
				jsonObject.getString("error_msg");
			} else {
				JSONArray addrArray = jsonObject.getJSONArray("addr");
				if (addrArray != null && addrArray.length() > 0) {
					String addr = addrArray.getJSONObject(0).getString("addr");
					if (!TextUtils.isEmpty(addr)) {
						// release sets mErrorRunnable to null and removes this instance from
						// sVideoPlayerVec, so both are restored right after; release also returns
						// the state to STATE_IDLE, which lets setStreamUrl take the new address.
						Runnable errorRunnable = mErrorRunnable;
						release();
						mErrorRunnable = errorRunnable;
						sVideoPlayerVec.add(this);
						// The new player gets its options and listeners as the constructor's does.
						ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
						initPlayer();
						setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
						setStreamUrl(addr, false);
						start();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放临时切换成另外的直播流.
	 */
	public void switchUrl(String url, int scaleType, long beautySDKFlag) {
		// Skipped on Zego links, without a player, for an empty URL or while idle. Unlike reset,
		// it releases the old player on this thread before building the new one, and it always
		// plays the new URL as a LIVE stream.
		if (mLinkType == ZEGO_LINK) {
			return;
		}

		if (ijkMediaPlayer == null) {
			return;
		}

		String debugNewUrl = "2 switch new newUrl:" + url;

		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (mTargetState == STATE_IDLE) {
			return;
		}
		if (isPlaying()) {
			stop();

			if (mLinkType == KRNS_LINK) {
				kronosLogoutRoom();
				mKronosRoomInfoGet = false;
			}
		}

		// mediaplayer init
		ijkMediaPlayer.release();
		// The state must be back to STATE_IDLE before setStreamUrl below, which ignores any URL in
		// another state.
		mTargetState = STATE_IDLE;
		ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
		setIJKPlayerOption();

		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
		ijkMediaPlayer.setOnErrorListener(mErrorListener);
		ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
		ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
		ijkMediaPlayer
				.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);

		setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
		setStreamUrl(url, false);

		start();
	}

	public void switchUrl(String url, int scaleType, long beautySDKFlag,
			int audioSid) {
		if (mLinkType == ZEGO_LINK) {
			return;
		}

		if (ijkMediaPlayer == null) {
			return;
		}

		String debugNewUrl = "switch new newUrl:" + url;

		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (mTargetState == STATE_IDLE) {
			return;
		}

		if (isPlaying()) {
			stop();

			if (mLinkType == KRNS_LINK) {
				kronosLogoutRoom();
				mKronosRoomInfoGet = false;
			}
		}

		// mediaplayer init
		ijkMediaPlayer.release();
		mTargetState = STATE_IDLE;
		ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
		setIJKPlayerOption();

		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
		ijkMediaPlayer.setOnErrorListener(mErrorListener);
		ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
		ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
		ijkMediaPlayer
				.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);

		// The SID is kept in curSid because the error and completion listeners reset the native
		// player and then apply curSid again.
		curSid = audioSid;
		ijkMediaPlayer.setAudioSID(curSid);

		setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
		setStreamUrl(url, false);

		start();
	}

	public void setFilterType(String filterFilePath, int type) throws IllegalStateException {
		if(ijkMediaPlayer == null) return;
		ijkMediaPlayer.setFilterType(filterFilePath, type);
	}

	public void enableFilter(boolean enable) throws IllegalStateException {
		if(ijkMediaPlayer == null) return;
		ijkMediaPlayer.enableFilter(enable);
	}

	public void enableVideoFadeOut(boolean enable) throws IllegalStateException {
		if(ijkMediaPlayer == null) return;
		ijkMediaPlayer.enableVideoFadeOut(enable);
	}

	public void startPlayTime(long timestamp) {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.startPlayTime(timestamp);
	}

	/**
	 * The surface is stored even without a player so normalStart can attach it later; when
	 * linkPathType is above 0 it is also given to the Zego wrapper for mZegoStreamID.
	 */
	public void setDisplay(Surface surface, IjkMediaPlayer.DisplayVideoDataListener listener, boolean useObject) {
		this.mSurface = surface;

		if (linkPathType > 0) {
			IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			if (mSurface != null) {
				zegoWrapper.setPlayViewFor(mSurface, linkTypeIndex,
						mZegoStreamID);
			}
		}

		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setDisplayInterface(listener, useObject);
	}

	public void setDisplay(Surface surface) {
		String debugNewUrl = "this:" + this + " setDisplay:" + surface;

		this.mSurface = surface;

		if (linkPathType > 0) {
			IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			if (mSurface != null) {
				zegoWrapper.setPlayViewFor(mSurface, linkTypeIndex,
						mZegoStreamID);
			}
		}

		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setDisplay(surface);
	}

	/**
	 * Stored only when a player exists, unlike the Surface overloads; normalStart uses a stored
	 * holder before mSurface.
	 */
	public void setDisplay(SurfaceHolder surfaceHolder) {
		String debugNewUrl = "this:" + this + " setDisplay:" + surfaceHolder;

		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setDisplay(surfaceHolder);
		this.mSurfaceHolder = surfaceHolder;
	}

	public void setStreamUrl(String streamUrl, boolean detectFastServerFlag) {
		String debugNewUrl = "this:" + this + " setStreamUrl:" + streamUrl;

		// A URL is accepted only in STATE_IDLE; after normalStart or stop the call is ignored, so
		// callers first reset, release or rebuild the player.
		if (mTargetState != STATE_IDLE) {
			return;
		}

		if (TextUtils.isEmpty(streamUrl)) {
			return;
		}

		if (mPullerRole == CHORUS_PULLER_ROLE_EMCEE) {
			streamUrl = streamUrl.replace("at=0", "at=1");
		}

		if (forceUseFastStream == true) {
			String krid = SDKToolkit.getKrnsRoomID(streamUrl);

			int loc = krid.indexOf("_");
			int loc2 = krid.indexOf(".");
			if (loc > 0) {
				krid = krid.substring(0, loc);
			} else if (loc2 > 0) {
				krid = krid.substring(0, loc2);
			}

			streamUrl = "krns://LinkServerAddr/" + krid + "?&ikKnSlot=0";
			String info = "play old url change krns:" + streamUrl;
		}

		// With forced audio pushing, krns URLs get "&ikKnFM=1" appended and other URLs have
		// "ikPath=2" changed to "ikPath=1".
		if (SDKToolkit.getForcePushAudio()) {
			if (streamUrl.startsWith("krns://")) {
				streamUrl += "&ikKnFM=1";
			} else if (streamUrl.contains("ikPath=")) {
				streamUrl = streamUrl.replace("ikPath=2", "ikPath=1");
			}
		}

		String info = "fix url: " + streamUrl;

		SDKToolkit.setParseUrl(streamUrl);

		float slow_chase_rate = SDKToolkit.getSlowChaseRate();
		float fast_chase_rate = SDKToolkit.getFastChaseRate();
		int min_delay_rate = SDKToolkit.getMinDelayForChase();
		int max_delay_rate = SDKToolkit.getMaxDelayForChase();

		// Decoder mode 1 is turned into software mode 0 when SDKToolkit.getIntValue(1000) is 1,
		// the same value that is sent as the "inke_kronos_fm" option.
		int decodeMode = SDKToolkit.getDecoderMode();
		if (decodeMode == 1 && SDKToolkit.getIntValue(1000) == 1) {
			decodeMode = 0;
		}

		int pullhevc = SDKToolkit.getPullHevc();

		// The SDKToolkit reads above still run when there is no player; everything after this
		// point needs one.
		if (ijkMediaPlayer == null) {
			return;
		}

		// Chase settings are sent only when enabled and at least one rate differs from 1.0; with
		// both at 1.0 the player keeps its own default.
		if (mEnableChaseRate == true
				&& (slow_chase_rate != 1.0f || fast_chase_rate != 1.0f)) {
			String chaseLog = "[setPlaybackChaseRate]:" + "slowChaseRate:"
					+ slow_chase_rate + "fastChaseRate:" + fast_chase_rate
					+ "minDelayForChase:" + min_delay_rate
					+ "maxDelayForChase:" + max_delay_rate;
			ijkMediaPlayer.setPlaybackChaseRate(true, slow_chase_rate,
					fast_chase_rate, min_delay_rate, max_delay_rate);
		}

		// Hardware decoding uses the "video/avc" MIME type, switched to "video/hevc" with
		// mediacodec for all videos only when both the HEVC pull setting and AdaptConfigMgr's HEVC
		// mode are 1. The "cdn-url-backup" option is set only on this branch.
		if (decodeMode > 0 && mEnableHardDecode == true) {
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
					"mediacodec", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
					"mediacodec-auto-rotate", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
					"mediacodec-handle-resolution-change", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
					"async-init-decoder", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
					"video-mime-type", "video/avc");
			String hevcLog = "useHevc: " + pullhevc + " getHevcDecodeMode: "
					+ AdaptConfigMgr.getInstance().getHevcDecodeMode();
			if (pullhevc == 1
					&& AdaptConfigMgr.getInstance().getHevcDecodeMode() == 1) {
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
						"video-mime-type", "video/hevc");
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
						"mediacodec-all-videos", 1);
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
						"mediacodec-hevc", 1);
			}

			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
					"cdn-url-backup", streamUrl);
		} else {
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
					"mediacodec", 0);
		}

		ijkMediaPlayer
				.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", SDKToolkit.getPlayerAOut());
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_player_flag", SDKToolkit.getKronosPlayerFlag());
		// Deal with different steam types.
		linkPathType = SDKToolkit.getLinkPath();
		pushHost = SDKToolkit.getPushHost();
		if (linkPathType > 0) {
			// Zego SDK URL.
			String url[] = streamUrl.split("\\?");

			// Only the part before "?" is parsed; for example a link index "mlinkm" and a stream
			// index "42" give mZegoStreamID "s-mlinkm-42" and mZegoRoomID "#m-42".
			roomIdIndex = SDKToolkit.getStreamId(url[0]);

			linkTypeIndex = SDKToolkit.getRoomId(url[0]);

			IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			zegoWrapper.setMeetStream(false);
			zegoWrapper.setOriginUrl(streamUrl);
			zegoWrapper.setAlScale(SDKToolkit.getAlScale());

			mZegoStreamID = "s-" + linkTypeIndex + "-" + roomIdIndex;
			zegoWrapper.setPlayerEventCallback(mEventListener, mZegoStreamID);
			// Only mlinkm links initialize the Zego SDK and set mZegoRoomID, and they only do so
			// when the shared context is still live.
			if (linkTypeIndex.equals("mlinkm")) {
				if (mContext != null) {
					Context context = mContext.get();
					if (context != null) {
						zegoWrapper.initSDK(context, linkPathType);
					}
				}

				mZegoRoomID = "#m-" + roomIdIndex;
			}

			if (mSurface != null) {
				zegoWrapper.setPlayViewFor(mSurface, linkTypeIndex,
						mZegoStreamID);
			}

			zegoWrapper.setIsFastPull(SDKToolkit.getNeedFastPull());

			mLinkType = ZEGO_LINK;
			curIPString = zegoWrapper.getUID();
			this.mStreamUrl = streamUrl;
		} else if (streamUrl.startsWith("krns://")) { // 机房调度。
			// The slot and room ID come from SDKToolkit; the login is tried only when both the
			// room ID and the user ID are present, but the link type becomes KRNS_LINK either way.
			mKronosSlot = SDKToolkit.getKronosSlot();
			mKronosRoomID = SDKToolkit.getKrnsRoomID(streamUrl);

			String UID = SDKToolkit.getUID();

			String klog = this + " go Kronos,UID=" + UID + ",mKronosRoomID="
					+ mKronosRoomID + ",mKronosSlot=" + mKronosSlot;

			if (!TextUtils.isEmpty(mKronosRoomID) && !TextUtils.isEmpty(UID)) {
				int ret = kronosLoginRoom(mKronosRoomID, UID);
				String retLog = "kronosLoginRoom ret=" + ret;
			}

			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
					"inke_kronos_fm", SDKToolkit.getIntValue(1000));

			mLinkType = KRNS_LINK;
			this.mStreamUrl = streamUrl;
		} else {
			// The plain path preloads the URL through FastServerSelector, records whether
			// fast-server detection applies, and restarts the QA timing for the new open.
			this.mStreamUrl = streamUrl;
			mBackUrl = SDKToolkit.getBackUrl();
			if ("ext.zego.link.example".equals(pushHost)) {
				ZegoFactory
						.getZegoWrapper(ZEGO_LINK)
						.setMeetStream(true);
			}

			String[] urllist = new String[1];
			urllist[0] = streamUrl;
			FastServerSelector.getInstance().preloadLiveStream(urllist);

			this.mDetectFastServerFlag = SDKToolkit.setParseUrl(streamUrl)
					&& SDKToolkit.getNeedOptimize();

			QAContext.resetData();
			QAContext.setStartTimeNode();

			mLinkType = PW_LINK;
		}
	}

	public void setHardDecode(boolean enableHardDecode, boolean needWhiteList) {
		mEnableHardDecode = enableHardDecode;
		mEnableWhiteList = needWhiteList;
	}

	public void enableChaseRate(boolean enable) {
		mEnableChaseRate = enable;
	}

	private void normalStart() {
		if (ijkMediaPlayer == null) {
			return;
		}

		// Blocks a second open while the native player is playing or the state is already
		// STATE_PLAYING.
		if (isPlaying() || mTargetState == STATE_PLAYING) {
			return;
		}

		try {
			// For Kronos, the URL built by streamInfoCallback replaces mStreamUrl before host
			// parsing and opening.
			if (mLinkType == KRNS_LINK) {
				this.mStreamUrl = mStreamUrlKrns;
			}

			String finalString = mStreamUrl;
			String serverIp = "";

			// Local files and pipes have no host, so serverIp stays empty for them.
			if (mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE
					&& mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) {
				serverIp = SDKToolkit.getUrlHost(mStreamUrl);
			}

			boolean isFastServer = false;
			// Fast-server info must be three non-empty fields separated by "|": a flag, a URL and
			// an IP. A flag starting with '1' marks a fast server, so "1|u|ip" opens u; any other
			// shape keeps the original URL.
			if (mStreamUrl.contains("ikHost=ws")
					&& mStreamUrl.contains("ikOp=1")) {
				String fastServerInfo = SDKToolkit.getFastServerInfo(mStreamUrl);

				if (!fastServerInfo.isEmpty()) {
					String serverInfo[] = fastServerInfo.split("\\|");

					if (serverInfo != null && serverInfo.length == 3
							&& serverInfo[0] != null
							&& !serverInfo[0].isEmpty()
							&& serverInfo[1] != null
							&& !serverInfo[1].isEmpty()
							&& serverInfo[2] != null
							&& !serverInfo[2].isEmpty()) {
						if (serverInfo[0].charAt(0) == '1') {
							isFastServer = true;
						}

						finalString = serverInfo[1];
						serverIp = serverInfo[2];
					}
				}

				String dns = "fastServerFlag " + isFastServer + " finalString: "
						+ finalString + " serverIp: " + serverIp;
			}

			// This runs after the fast-server step and can replace its URL and IP; a level above
			// None with a non-empty rebuilt URL wins, and an empty rebuild keeps the earlier
			// choice.
			if (!mStreamUrl.contains("ikHost=pz")
					&& mStreamUrl.contains("ikDnsOp=")) {
				int optimizeLevel = InkeOptimalLevel.InkeOptimalLevel_None
						.ordinal();
				InkeLinkInfo info = NetworkLinkPreference
						.getOptimalLinkResult(mStreamUrl);
				pingDebugInfo = info.pingDebugInfo;

				if (info.optimalLevel > optimizeLevel) {
					String rebuildUrl = NetworkLinkPreference.rebuildStreamURL(
							mStreamUrl, info.optimalIp, info.optimalPort);
					if (!rebuildUrl.isEmpty()) {
						serverIp = info.optimalIp;
						String rLog = "[start] rebuildUrl : " + rebuildUrl
								+ " mStreamUrl : " + mStreamUrl
								+ " info.optimalLevel: " + info.optimalLevel
								+ " optimizeLevel:" + optimizeLevel;
						finalString = rebuildUrl;
						isFastServer = true;
					}
				}
			}

			// fall back to the backup url if a QUIC stream does not render in time
			if (isQuicStream(mStreamUrl)) {
				// If no first frame arrives within 8000 ms, mTimeoutRunnable moves to mBackUrl;
				// the first-frame message removes this callback.
				mTimeoutHandler.postDelayed(mTimeoutRunnable, 8000);
			}

			// For PZSP streams the detection flag from setStreamUrl replaces whatever fast-server
			// result was found above.
			if (isPZSP) {
				isFastServer = mDetectFastServerFlag;
			}

			// Kronos streams are not reported here because streamInfoCallback has already reported
			// them.
			if (mLinkType != KRNS_LINK) {
				QAContext.setStreamURL(false, mStreamUrl, finalString, serverIp,
						isFastServer);
			}
			// finalString can differ from mStreamUrl after the fast-server or DNS step, while QA
			// gets both values.
			ijkMediaPlayer.setDataSource(finalString);
			String logstr = "setDataSource : " + finalString;

			QAContext.submitPlayerOpenInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Skipped when setDataSource threw above, so the state is left as it was and a later
		// normalStart can open the stream again. Otherwise the state becomes STATE_PLAYING,
		// which blocks another normalStart until the state changes.
		if (mEventListener != null) {
			mEventListener.onVideoEvent(VideoEvent.STREAM_BUFFERING);
		}

		// The first-frame timer starts just before prepareAsync, and a prepareAsync failure is
		// only caught, so the state still becomes STATE_PLAYING.
		mRenderFirstFrameTime = System.currentTimeMillis();
		try {
			ijkMediaPlayer.prepareAsync();
		} catch (Exception e) {
			String failLog = "start prepareAsync fail for:" + e;
		}
		mEnterRoomTime = System.currentTimeMillis();

		mTargetState = STATE_PLAYING;

		// A stored SurfaceHolder is used before a stored Surface.
		if (mSurfaceHolder != null) {
			ijkMediaPlayer.setDisplay(mSurfaceHolder);
		} else if (mSurface != null) {
			ijkMediaPlayer.setDisplay(mSurface);
		}
	}

	/**
	 * Returns true for the four handled codes and when the player or listener is missing, and
	 * false from the catch-all branch.
	 */
	public IjkMediaPlayer.OnNativeInvokeListener mNativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {
		@Override
		public boolean onNativeInvoke(int an, Bundle info) {
			if (ijkMediaPlayer == null) {
				return true;
			}

			if (mEventListener == null) {
				return true;
			}

			// Turns the native timestamps 1 to 8 into phase lengths, each the difference of two
			// points divided by 1000, so points 0 and 20000 give init_time 20. The JSON text is
			// built by string concatenation, with the URLs inserted as they are.
			if (an == 538382358) { // debug info updated
				if (isPZSP) {
					String serverIP = ijkMediaPlayer.getNodeIp();
					String pzsp = "pzsp serverIP:" + serverIP;
					QAContext.setServerIP(serverIP);
					curIPString = serverIP;
				}
				long initTimePoint = ijkMediaPlayer.getDebugInfoLong(1);
				long openSTimePoint = ijkMediaPlayer.getDebugInfoLong(2);
				long firstRspTimePoint = ijkMediaPlayer.getDebugInfoLong(3);
				long connTimePoint = ijkMediaPlayer.getDebugInfoLong(4);
				long httpCode = ijkMediaPlayer.getDebugInfoLong(5);
				long openDTimePoint = ijkMediaPlayer.getDebugInfoLong(6);
				long firstDecodeTimePoint = ijkMediaPlayer.getDebugInfoLong(7);
				long firstRenderTimePoint = ijkMediaPlayer.getDebugInfoLong(8);

				long sdkInitTime = (openSTimePoint - initTimePoint) / 1000;
				long httpConTime = (firstRspTimePoint - openSTimePoint) / 1000;
				long httpRspTime = (connTimePoint - firstRspTimePoint) / 1000;
				long sdkOpenSucessTime = (openDTimePoint - connTimePoint) / 1000;
				long firstDecodeTime = (firstDecodeTimePoint - openDTimePoint) / 1000;
				long firstRenderTime = (firstRenderTimePoint - firstDecodeTimePoint) / 1000;
				long openUseTime = (firstRenderTimePoint - initTimePoint) / 1000;

				int decoderMode = -1;
				switch (ijkMediaPlayer.getVideoDecoder()) {
				case IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC:
					decoderMode = 0;
					break;
				case IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC:
					decoderMode = 1;
					break;
				default:
					decoderMode = -1;
					break;
				}
				playerOpenDetail = "{";
				playerOpenDetail += "\"init_time\":" + sdkInitTime + ",";
				playerOpenDetail += "\"connect_time\":" + httpConTime + ",";
				playerOpenDetail += "\"first_rsp_time\":" + httpRspTime + ",";
				playerOpenDetail += "\"open_success_t\":" + sdkOpenSucessTime + ",";
				playerOpenDetail += "\"decode_fft\":" + firstDecodeTime + ",";
				playerOpenDetail += "\"render_fft\":" + firstRenderTime + ",";
				playerOpenDetail += "\"http_code\":" + httpCode + ",";
				playerOpenDetail += "\"all_time\":" + openUseTime + ",";
				playerOpenDetail += "\"DecoderMode\":" + decoderMode + ",";
				playerOpenDetail += "\"stream_url\":\"" + mStreamUrl + "\",";
				playerOpenDetail += "\"final_stream_url\":\"" + mFinalStreamUrl + "\"}";
				if (isQuicStream(mStreamUrl)) {
					curIPString = "quic_fake_ip";
				}

				String debugInfoLog = "player"+this+" open use time:"+openUseTime+" playerOpenDetail:" + playerOpenDetail;

				QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
				if(null != mEventListener) {
                    mEventListener.onVideoEvent(VideoEvent.STREAM_CONTINUE);
                    mEventListener.onVideoEvent(VideoEvent.VIDEO_FIRST_RENDERING);
                }
				QAContext.submitPlayerOpenInfo();
				return true;
			} else if (an == 538448160) { // SEI info
				// sei回调
				int seiType = info.getInt("sei_type");
				String seiMsg = info.getString("sei_msg");
				// Only SEI type 1002 is read, as JSON whose "type" is "SDK HumanAction Data"; its
				// "msg" is parsed with Gson into STHumanAction and sent to the listener, and any
				// parse error is printed and dropped.
				boolean customSEIFlag = seiType == 1002;
				if (customSEIFlag) {
					if (VideoEvent.getHumanActionDataListener() != null) {
						Gson gson = new Gson();
						try {
							JSONObject jsonObject = new JSONObject(seiMsg);
							Object type = jsonObject.get("type");
							if ("SDK HumanAction Data".equals(type)) {
								STHumanAction humanAction = gson
										.fromJson(jsonObject.getString("msg"),
												STHumanAction.class);
								VideoEvent.getHumanActionDataListener()
										.onGetHumanActionData(humanAction);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			} else if (an == 538509849) { // chorus lyric timestamp
				// 合唱相关回调
				int lrcTimeStamp = info.getInt("lrc_ts_ms");
				mRemoteLrcTs = lrcTimeStamp;
				mLogCount++;
				if (mLogCount % 37 == 0) {
					String lrcLog = "player LRC timestamp recvd:"
							+ lrcTimeStamp + "ms.";
				}

				if (mExtraEventListener != null) {
					mExtraEventListener.reportEvent(1, mRemoteLrcTs,
							mCurChorusID);
				}
				return true;
			} else if (an == 538509864) { // extra user message
				String extraMsg = info.getString("extra_umsg");
				String ret = "extra_umsg:" + extraMsg;

				// Payload is "type,value". "1,abc" sets the chorus id to abc, and "2" reports the
				// chorus end through reportEvent(2, 0, null). A non-numeric type, or type 1 without
				// a value, is ignored.
				if (extraMsg != null) {
					String[] msgArray = extraMsg.split(",");
					int type;
					try {
						type = Integer.parseInt(msgArray[0]);
					} catch (NumberFormatException e) {
						return true;
					}
					if (type == 1 && msgArray.length > 1) {
						mCurChorusID = msgArray[1];
					} else if (type == 2) {
						// end chorus
						if (mExtraEventListener != null) {
							mExtraEventListener.reportEvent(2, 0, null);
						}
					}
				}
				return true;
			} else {
				// Any other code records the bundle's "url" as mFinalStreamUrl and, when an "ip"
				// is present, passes it to QA and curIPString.
				String str = "player onNativeInvoke bundle:" + info.toString();

				mFinalStreamUrl = info.getString("url");

				String serverIp = info.getString("ip");
				if (null != serverIp) {
					String ipLog = "player onNativeInvoke get ip:" + serverIp;
					QAContext.setServerIP(serverIp);
					curIPString = serverIp;
				}
			}
			return false;
		}
	};

	// Media Codec 白名单选择器
	public IjkMediaPlayer.OnMediaCodecSelectListener WhiltelistMediaCodecSelector = new IjkMediaPlayer.OnMediaCodecSelectListener() {
		// Returns null before Jelly Bean, for VOD, for an empty MIME type, and when the whitelist
		// is on without AdaptConfigMgr decode mode 1. Otherwise it collects every decoder that
		// supports the MIME type and returns the name of the highest-ranked one.
		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public String onMediaCodecSelect(IMediaPlayer mp, String mimeType,
				int profile, int level) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				return null;

			if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD) {
				return null;
			}

			if (TextUtils.isEmpty(mimeType)) {
				return null;
			}

			if (mEnableWhiteList == true
					&& AdaptConfigMgr.getInstance().getDecodeMode() != 1) {
				return null;
			}

			String info = String.format(Locale.US,
					"onSelectCodec: mime=%s, profile=%d, level=%d", mimeType,
					profile, level);

			IjkMediaCodecInfo bestCodec = null;

			ArrayList<IjkMediaCodecInfo> candidateCodecList = new ArrayList<IjkMediaCodecInfo>();
			int numCodecs = MediaCodecList.getCodecCount();
			for (int i = 0; i < numCodecs; i++) {
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				String info_i = String.format(Locale.US, "  found codec: %s",
						codecInfo.getName());

				if (codecInfo.isEncoder()) {
					continue;
				}

				String[] types = codecInfo.getSupportedTypes();
				if (null == types) {
					continue;
				}

				for (String type : types) {
					if (TextUtils.isEmpty(type)) {
						continue;
					}

					info_i = String.format(Locale.US, "    mime: %s", type);

					if (type.equalsIgnoreCase(mimeType)) {
						IjkMediaCodecInfo candidate = IjkMediaCodecInfo
								.setupCandidate(codecInfo, mimeType);
						if (null == candidate) {
							continue;
						}

						candidateCodecList.add(candidate);

						info_i = String.format(Locale.US,
								"candidate codec: %s rank=%d",
								codecInfo.getName(), candidate.mRank);

						candidate.dumpProfileLevels(mimeType);
					}
				}
			}

			if (candidateCodecList.isEmpty()) {
				return null;
			}

			// The strict greater-than test keeps the earlier codec on equal rank, so ties go to
			// MediaCodecList order.
			bestCodec = candidateCodecList.get(0);
			for (IjkMediaCodecInfo codec : candidateCodecList) {
				if (codec.mRank > bestCodec.mRank) {
					bestCodec = codec;
				}
			}

			// Even the best candidate is refused when its rank is below RANK_ACCEPTABLE, and null
			// is returned.
			if (bestCodec.mRank < IjkMediaCodecInfo.RANK_ACCEPTABLE) {
				info = String.format(Locale.US, "unaccetable codec: %s",
						bestCodec.mCodecInfo.getName());
				return null;
			}

			info = String.format(Locale.US, "selected codec: %s rank=%d",
					bestCodec.mCodecInfo.getName(), bestCodec.mRank);
			return bestCodec.mCodecInfo.getName();
		}
	};

	public int curSid = -1;
	/**
	 * Base options for each new player; setStreamUrl later replaces "opensles" and setStreamType
	 * replaces "inke_live_stream". The stored kronos values, the mute flag and the fm value are
	 * written again so rebuilt players match the old one.
	 */
	private void setIJKPlayerOption() {
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"opensles", 0);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"framedrop", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_live_stream", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"start-on-prepared", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
				"http-detect-range-support", 0);

		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC,
				"skip_loop_filter", 48);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"enable-accurate-seek", 1);

		// 设置kronos参数。
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_roomid", curUid);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_room_timestamp", curEnterTime);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_master_flag", curIsMain ? 1 : 0);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_room_stream_type", curStreamType);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"inke_kronos_fm", SDKToolkit.getIntValue(1000));
		// On a Zego link this sets the Zego stream's volume instead of muting the native player.
		setAudioMute(curMuteFlag);
	}

	/**
	 * curSid is kept because the error and completion listeners apply it again after resetting the
	 * native player.
	 */
	public void setAudioSID(int AudioSID) {
		curSid = AudioSID;
		if (ijkMediaPlayer != null) {
			ijkMediaPlayer.setAudioSID(curSid);
		}
	}

	/**
	 * Returns 1 only when the active network is available and connected; a missing context, no
	 * active network or any exception gives 0.
	 */
	public int netWorkState() {
		int state = 0;
		try {
			if (mContext != null) {
				Context context = mContext.get();
				if (context != null) {
					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);

					NetworkInfo activeNetInfo = connectivityManager
							.getActiveNetworkInfo();
					if (activeNetInfo != null && activeNetInfo.isAvailable()
							&& activeNetInfo.isConnected()) {
						state = 1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return state;
	}

	/**
	 * playRetryCount counts offline polls. The runnable checks once a second and reopens when
	 * online or on the fifth check, so four offline checks repost it and the fifth goes ahead
	 * anyway.
	 */
	public int playRetryCount = 0;
	public Handler mErrorHandler = new Handler();
	public int playerFailCount = 0;
	/**
	 * A reset or release that leaves the state at STATE_IDLE ends the retry loop on its next run.
	 */
	public Runnable mErrorRunnable = new Runnable() {
		@Override
		public void run() {
			String info = "mErrorRunnable mTargetState:" + mTargetState;
			if (mTargetState == STATE_IDLE) {
				return;
			}

			int netState = netWorkState();
			info = "mErrorRunnable netWorkState:" + netState + " rc:"
					+ playRetryCount;
			playRetryCount++;
			if (1 == netState || playRetryCount >= 5) {
				playRetryCount = 0;
				ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
				ijkMediaPlayer.setOnErrorListener(mErrorListener);
				// After a stop the state is 4, so this setStreamUrl call is ignored and start
				// reopens the URL already stored in mStreamUrl.
				setStreamUrl(mStreamUrl, mDetectFastServerFlag);

				setStreamType(mPlayerStreamType);

				start();
			} else {
				mErrorHandler.postDelayed(mErrorRunnable, 1000);
			}
		}
	};

	/**
	 * Always returns true. Does nothing when the player or listener is missing; code -10000 sends
	 * event 3 first. Then it stops, resets, reapplies the SID and options, and schedules
	 * mErrorRunnable after 1000 ms.
	 */
	public IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			String info = "player Error: " + what + "," + extra;

			if (ijkMediaPlayer == null) {
				return true;
			}

			if (mEventListener == null) {
				return true;
			}

			if (what == -10000) {
				mEventListener.onVideoEvent(3);
			}

			stop();
			ijkMediaPlayer.reset();
			ijkMediaPlayer.setAudioSID(curSid);
			setIJKPlayerOption();

			mErrorHandler.postDelayed(mErrorRunnable, 1000);

			return true;
		}
	};

	/**
	 * Only URLs containing ".flv" after index 0 are reset and retried like an error; event 19 is
	 * sent on every completion that reaches that point.
	 */
	public IMediaPlayer.OnCompletionListener mOnCompleteListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			String info = "stream onCompletion call this:" + this;

			if (ijkMediaPlayer == null) {
				return;
			}

			if (mEventListener == null) {
				return;
			}

			// trigger error runnable
			if(mStreamUrl.indexOf(".flv")>0){
				stop();
				ijkMediaPlayer.reset();
				ijkMediaPlayer.setAudioSID(curSid);
				setIJKPlayerOption();
				mErrorHandler.postDelayed(mErrorRunnable, 1000);
			}
			mEventListener.onVideoEvent(19);
		}
	};

	/**
	 * Ignores messages while a release is running, or when no listener or player is set.
	 */
	public IMediaPlayer.OnInkeMessageListener mInkeMessageListener = new IMediaPlayer.OnInkeMessageListener() {
		@Override
		public void onMessage(Message message, Object extraObj) {
			if (mEventListener == null) {
				return;
			}

			if (ijkMediaPlayer == null) {
				return;
			}

			if (isPlayReleaseing) {
				return;
			}

			switch (message.what) {
			// Marks the connection as finished in QA and reports PLAY_PREPARED.
			case 1:
				QAContext.setConnectionFinish();
				mEventListener.onVideoEvent(VideoEvent.PLAY_PREPARED);
				break;
			case 2: // seek completed
				isJustDoSeek = false;
				mEventListener.onVideoEvent(9);
				mEventListener.onVideoEvent(18);
				break;
			case 5: { // video size changed
				QAContext.setVideoSize(message.arg1, message.arg2);
				String info = "video size:" + message.arg1;

				if (mVideoSizeChangedListener != null) {
					mVideoSizeChangedListener.OnVideoSizeChanged(message.arg1,
							message.arg2);
				}
				break;
			}
			case 100: // error
				isJustDoSeek = false;
				QAContext.submitExceptionInfo();
				break;
			case 200: // info, detail in arg1
				switch (message.arg1) {
				// mFirstRenderDuration is now minus the stamp taken before opening, so 1000 and
				// 1350 give "350"; the open-detail JSON then adds audio and video open phases to
				// the fields built in onNativeInvoke.
				case 3: { // first video frame rendered
					mFirstRenderDuration = String.valueOf(System
							.currentTimeMillis()
							- mRenderFirstFrameTime);
					if (isPZSP) {
						String serverIP = ijkMediaPlayer.getNodeIp();
						String pzsp = "pzsp serverIP:" + serverIP;
						QAContext.setServerIP(serverIP);
						curIPString = serverIP;
					}

					long initTimePoint = ijkMediaPlayer.getDebugInfoLong(1);
					long openSTimePoint = ijkMediaPlayer.getDebugInfoLong(2);
					long firstRspTimePoint = ijkMediaPlayer.getDebugInfoLong(3);
					long connTimePoint = ijkMediaPlayer.getDebugInfoLong(4);
					long httpCode = ijkMediaPlayer.getDebugInfoLong(5);
					long openDTimePoint = ijkMediaPlayer.getDebugInfoLong(6);
					long firstDecodeTimePoint = ijkMediaPlayer.getDebugInfoLong(7);
					long firstRenderTimePoint = ijkMediaPlayer.getDebugInfoLong(8);

					long aopenTimePoint = ijkMediaPlayer.getDebugInfoLong(15);
					long aopenSuccessTimePoint = ijkMediaPlayer.getDebugInfoLong(16);
					long vopenTimePoint = ijkMediaPlayer.getDebugInfoLong(17);
					long videoFirst2BufEndTimePoint = ijkMediaPlayer.getDebugInfoLong(18);

					long sdkInitTime = (openSTimePoint - initTimePoint) / 1000;
					long httpConTime = (firstRspTimePoint - openSTimePoint) / 1000;
					long httpRspTime = (connTimePoint - firstRspTimePoint) / 1000;
					long sdkOpenSucessTime = (openDTimePoint - connTimePoint) / 1000;
					long firstDecodeTime = (firstDecodeTimePoint - openDTimePoint) / 1000;
					long firstRenderTime = (firstRenderTimePoint - firstDecodeTimePoint) / 1000;
					long openUseTime = (firstRenderTimePoint - initTimePoint) / 1000;

					long audioOpenTime = (aopenSuccessTimePoint - aopenTimePoint) / 1000;
					long videoOpenTime = (videoFirst2BufEndTimePoint - vopenTimePoint) / 1000;
					long videoFirstDecodeTime = (firstDecodeTimePoint - videoFirst2BufEndTimePoint) / 1000;

					int decoderMode = -1;
					switch (ijkMediaPlayer.getVideoDecoder()) {
					case IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC:
						decoderMode = 0;
						break;
					case IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC:
						decoderMode = 1;
						break;
					case 701: {
						decoderMode = -1;
						mLoadingDuration = System.currentTimeMillis();
						String interruptLog = "player setInteruption mEventListener="
								+ mEventListener;
						QAContext.setInteruption();
						if (mEventListener != null) {
							mEventListener.onVideoEvent(VideoEvent.STREAM_BUFFERING);
							mEventListener.onVideoEvent(VideoEvent.STREAM_NO_DATA);
						}
						break;
					}
					case 10001:
						decoderMode = -1;
						if(mRotationChangedListener != null) {
							mRotationChangedListener
									.OnVideoRotationChangedDegree(message.arg2);
						}
						break;
					case 10002:
						decoderMode = -1;
						if(mEventListener != null) {
							mEventListener.onVideoEvent(VideoEvent.PLAYER_AUDIO_LINK_OPEN);
							mEventListener.onVideoEvent(VideoEvent.AUDIO_FIRST_RENDERING);
						}
						break;
					default :
						decoderMode = -1;
						break;
					}
					playerOpenDetail = "{";
					playerOpenDetail += "\"init_time\":" + sdkInitTime + ",";
					playerOpenDetail += "\"connect_time\":" + httpConTime + ",";
					playerOpenDetail += "\"first_rsp_time\":" + httpRspTime + ",";
					playerOpenDetail += "\"open_success_t\":" + sdkOpenSucessTime + ",";
					playerOpenDetail += "\"decode_fft\":" + firstDecodeTime + ",";
					playerOpenDetail += "\"render_fft\":" + firstRenderTime + ",";
					playerOpenDetail += "\"http_code\":" + httpCode + ",";
					playerOpenDetail += "\"all_time\":" + openUseTime + ",";
					playerOpenDetail += "\"audio_open\":" + audioOpenTime + ",";
					playerOpenDetail += "\"video_open\":" + videoOpenTime + ",";
					playerOpenDetail += "\"video_end_to_first_decode\":" + videoFirstDecodeTime + ",";
					playerOpenDetail += "\"DecoderMode\":" + decoderMode + ",";
					playerOpenDetail += "\"stream_url\":\"" + mStreamUrl + "\",";
					playerOpenDetail += "\"final_stream_url\":\"" + mFinalStreamUrl + "\"}";
					// For QUIC streams the first frame cancels the fallback timer posted by
					// normalStart.
					if (isQuicStream(mStreamUrl)) {
						curIPString = "quic_fake_ip";
						mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
					}

					String openLog = "player"+this+" open use time:"+openUseTime+" playerOpenDetail:" + playerOpenDetail;

					QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
					mEventListener.onVideoEvent(VideoEvent.STREAM_CONTINUE);
					mEventListener.onVideoEvent(VideoEvent.VIDEO_FIRST_RENDERING);
					QAContext.submitPlayerOpenInfo();
					break;
				}
				// Stall start: stamps mLoadingDuration, which the matching stall end subtracts to
				// get mCacheDuration.
				case 701: // buffering start
					mLoadingDuration = System.currentTimeMillis();
					QAContext.setInteruption();
					mEventListener.onVideoEvent(VideoEvent.STREAM_BUFFERING);
					mEventListener.onVideoEvent(VideoEvent.STREAM_NO_DATA);
					break;
				case 702: { // buffering end
					mCacheDuration = String.valueOf(System.currentTimeMillis()
							- mLoadingDuration);
					QAContext.setContinue();

					if (isPZSP && curIPString == null) {
						String serverIP = ijkMediaPlayer.getNodeIp();
						String pzsp = "pzsp  MEDIA_INFO_BUFFERING_END serverIP:"
								+ serverIP;
						curIPString = serverIP;
					}
					// A buffering end right after Seek emits SEEK_FINISH once and clears the seek
					// flag.
					if (isJustDoSeek == true) {
						isJustDoSeek = false;
						mEventListener.onVideoEvent(VideoEvent.SEEK_FINISH);
					}
					mEventListener.onVideoEvent(VideoEvent.STREAM_CONTINUE);
					break;
				}
				case 10001: // video rotation changed
					if (mRotationChangedListener != null) {
						mRotationChangedListener
								.OnVideoRotationChangedDegree(message.arg2);
					}
					break;
				case 10002:
					if (mEventListener != null) {
						mEventListener.onVideoEvent(VideoEvent.PLAYER_AUDIO_LINK_OPEN);
					}
					break;
				case 6100: // video interruption begin
					mLoadingDuration = System.currentTimeMillis();
					QAContext.setVideoInteruption();
					mEventListener.onVideoEvent(VideoEvent.STREAM_BUFFERING);
					mEventListener.onVideoEvent(VideoEvent.STREAM_NO_DATA);
					break;
				case 6101: { // video interruption end
					mCacheDuration = String.valueOf(System.currentTimeMillis()
							- mLoadingDuration);
					QAContext.setVideoContinue();
					if (isPZSP && curIPString == null) {
						String serverIP = ijkMediaPlayer.getNodeIp();
						String pzsp = "pzsp  MEDIA_INFO_BUFFERING_END serverIP:"
								+ serverIP;
						curIPString = serverIP;
					}
					if (isJustDoSeek == true) {
						isJustDoSeek = false;
						mEventListener.onVideoEvent(VideoEvent.SEEK_FINISH);
					}
					mEventListener.onVideoEvent(VideoEvent.STREAM_CONTINUE);
					break;
				}
				case 6102:
					QAContext.setVideoInteruption();
					break;
				case 6103:
					QAContext.setVideoContinue();
					break;
				default:
					break;
				}
				break;
			case 6000: // backstack info, detail in arg1
				// Code 91000 carries the bitrate in arg2; the CDN-cache counters are sampled only
				// in the first 60 reports, only when the epoch second is a multiple of 5, and are
				// submitted only when the max value equals prevInvokeCacheTime.
				if (message.arg1 == 91000) {
					mCurBitrate = message.arg2;
					mEventListener.onVideoEvent(VideoEvent.PLAYER_CUR_BITRATE_UPDATE);
					QAContext.setStreamBitrate(message.arg2,
							(int) ijkMediaPlayer.getAudioCachedDuration());
					QAContext.setNetworkBitrate(message.arg2);
					QAContext.setVideoBitrate(message.arg2);
					mCDNCacheInvokeCount++;
					if (mCDNCacheInvokeCount <= 60) {
						long currentEpochTime = System.currentTimeMillis() / 1000;
						if (0 == (currentEpochTime % 5)) {
							long minCDNCache = ijkMediaPlayer
									.getDebugInfoLong(100);
							long maxCDNCache = ijkMediaPlayer
									.getDebugInfoLong(101);
							long prevInvokeCacheTime = ijkMediaPlayer
									.getDebugInfoLong(102);
							long prevInvokeCacheVal = ijkMediaPlayer
									.getDebugInfoLong(103);
							long lastInvokeCacheTime = ijkMediaPlayer
									.getDebugInfoLong(104);
							long lastInvokeCacheVal = ijkMediaPlayer
									.getDebugInfoLong(105);
							long invokeCount = ijkMediaPlayer
									.getDebugInfoLong(106);
							if (maxCDNCache == prevInvokeCacheTime) {
								QAContext.setCdnCacheInfo(minCDNCache,
										prevInvokeCacheTime, prevInvokeCacheVal,
										lastInvokeCacheTime, lastInvokeCacheVal,
										invokeCount);
							}
						}
					}
				} else if ((message.arg1 == 92000)) {
					mVideoCodecID = message.arg2;
					String videoInfo = "Video Player video codec ID:"
							+ mVideoCodecID;
				} else if ((message.arg1 == 91005)) {
					Object obj = message.obj;
					if (obj != null) {
						String kronosPlayInfo = (String) obj;
						QAContext.setKronosPlayInfo(kronosPlayInfo);
					}
				} else if (message.arg1 == 91060) {
					QAContext.setPowerInfoDiffTime(message.arg2);
				} else if (message.arg1 == 91070) {
					QAContext.setPowerInfoBuffTime(message.arg2);
				}
				break;
			// Stops and asks KronosRoom to redispatch with the remote SSRC saved by
			// streamInfoCallback; this needs an active Kronos room.
			case 91006: { // kronos redispatch
				String redispatchLog = "Kronos player redispatch, SSRC : " + mKronosSSRC;
				stop();
				mKronosRoom.kronosRedispatch(false, mKronosSSRC);
				break;
			}
			// The check uses the window before this stall is added. With limits 5 and 20000, a
			// head of 3 stalls and 4000 ms against a tail of 9 stalls and 26000 ms gives a count
			// rise of 6, above 5, so event 502 is raised.
			case 91040: // buffering block start
				isBufferedStart = true;
				lastBufferedStartTime = System.currentTimeMillis();

				if (0 != observedInterval && 0 != observedBufferedCount
						&& !bufferedList.isEmpty()) {
					BufferedBlockObject head = bufferedList.get(0);
					BufferedBlockObject tail = bufferedList
							.get(bufferedList.size() - 1);
					int durationVariation = (int) Math.abs(head
							.getTotalBufferedDuration()
							- tail.getTotalBufferedDuration());
					int countVariation = (int) Math.abs(head
							.getBufferedCount()
							- tail.getBufferedCount());
					if (durationVariation > observedBufferedDuration
							|| countVariation > observedBufferedCount) {
						mEventListener.onVideoEvent(502);
					}

				}
				break;
			case 91050: // buffering block end
				// Runs only after a stall start. Entries more than observedInterval older than the
				// new one are removed: with 60000, a new entry at 100000 drops one at 10000 and
				// keeps one at 80000.
				if (isBufferedStart == true && lastBufferedStartTime > 0) {
					bufferedCount += 1;
					long curTime = System.currentTimeMillis();
					int tmpBufferDuration = (int) (curTime - lastBufferedStartTime);
					totalBufferedDuration += tmpBufferDuration;

					BufferedBlockObject dataBlock = new BufferedBlockObject(
							curTime, totalBufferedDuration, bufferedCount);
					Iterator<BufferedBlockObject> ite = bufferedList
							.iterator();
					while (ite.hasNext()) {
						BufferedBlockObject block = ite.next();
						if (dataBlock.getCurTime() - block.getCurTime() > observedInterval) {
							ite.remove();
						}
					}

					bufferedList.add(dataBlock);
				}
				break;
			case 10016: // cache download progress
				// Progress and error codes reach their listeners only when arg2 changes, so
				// repeated values are dropped.
				if (mCacheDownloadProListener != null
						&& mLastCachePro != message.arg2) {
					mLastCachePro = message.arg2;
					mCacheDownloadProListener.onCacheVideoDownloadEvent(
							message.arg1, message.arg2, (String) message.obj);
				}
				break;
			case 10017: // cache download error code
				if (mCacheDownloadErrorCodeListener != null
						&& mLastCacheErrorCode != message.arg2) {
					mLastCacheErrorCode = message.arg2;
					Log.e("lhf", "______________________msg");
					mCacheDownloadErrorCodeListener
							.onCacheVideoDownloadErrorCodeEvent(message.arg1,
									message.arg2, (String) message.obj);
				}
				break;
			case 10018:
				mEventListener.onVideoEvent(16);
				break;
			default:
				break;
			}
		}
	};

	public Handler mTimeoutHandler = new Handler();
	/**
	 * Does nothing unless the URL is still QUIC and playback was started. Otherwise it resets to a
	 * new idle player, opens the URL-decoded mBackUrl with the stored room parameters, registers
	 * the listeners again and starts.
	 */
	public Runnable mTimeoutRunnable = () -> {
		// retry CDN
		if (isQuicStream(mStreamUrl) == false) {
			return;
		}

		if (isPlaying() || mTargetState == STATE_PLAYING) {
			reset();
			String noQuicUrl = "";
			noQuicUrl = URLDecoder.decode(mBackUrl);
			setStreamUrl(noQuicUrl, false, curUid, curEnterTime, curIsMain,
					curStreamType);
			ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
			ijkMediaPlayer.setOnErrorListener(mErrorListener);
			setStreamType(mPlayerStreamType);
			start();
		}
	};

	public Surface getSurface() {
		return mSurface;
	}

	/**
	 * Calls the native player directly, so it requires a player that has not been released.
	 */
	public int getAudioSession() {
		return ijkMediaPlayer.getAudioSessionId();
	}
}
