/*
 * Drives the sending side of a low-latency chorus stream around a LowLatencyAudioEngine. The
 * constructor reads the device's output audio properties, configures the engine, registers this
 * object for connectivity broadcasts and seeds per-partner timestamp offsets. Chorus state moves
 * through mChorusEventStep (0 idle, 1 created, 2 started) via createChorus, joinChorus,
 * joinChorusHalfway, a 3 second timeout and stopChorus, with retries posted to the main-thread
 * Handler. initSender comes first, then startPublish, which starts the engine, plays any music
 * queued before publishing and starts a one-second audience timer. Timestamps from first-channel
 * audio set the video PTS, trigger periodic keep-alives and push custom stats into mQAContext;
 * unInitSender tears this down.
 */
package com.quavatro.meelivevideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Extending BroadcastReceiver lets the constructor register this instance for CONNECTIVITY_ACTION,
 * so onReceive runs on each connectivity change until unInitSender unregisters it.
 */
public class LowLatencyStreamSender extends BroadcastReceiver{
    public VideoEvent.EventListener mEventListener;
    public boolean isSenderInited = false;
    public EGLContext			mEglContext;
    public int					mVideoWidth;
    public int					mVideoHeight;
    /**
     * -1 means no audio has arrived yet; inputAudioDataFirstChannel sets the audio value to ts /
     * 100, and the video inputs copy it once it is positive.
     */
    public long				latestVideoPTS = -1;
    public long				latestAudioPTS = -1;
    /**
     * Audio PTS at which the last keep-alive fired; the next one fires once the audio PTS is more
     * than 30,000,000 units past it.
     */
    public long 				latestSendKeepAlviePTS = -1;
    public long				qualityAssurancePTS = -1;
    public String				mStreamUrl;
    public Future<Integer>		mCurStreamID;
    public String              mCurChorusID = "";
    /**
     * Step 2 is also reached through joinChorus, joinChorusHalfway or the 3 second timeout in
     * prepareChorusMusic; stopChorus resets it to 0.
     */
    public int                 mChorusEventStep = 0;  // 0 null   1 create   2 start
    public boolean             mIsMusicPlayed = false;
    public boolean             mIsMainSinger = false;
    public boolean             mIsChorusJustStop = false;
    /**
     * One background thread runs every task scheduled here; the pending timeout task is kept in
     * mMusicPlayTimeOutTask so stopChorus can cancel it.
     */
    public Timer               mMusicPlayTimeOutTimer = new Timer();
    private TimerTask          mMusicPlayTimeOutTask;
    /**
     * Held weakly, so the partner player can be collected; every use calls get() again and checks
     * it for null.
     */
    public WeakReference<VideoPlayer> mPartnerPlayer;
    /**
     * Partner playback timestamp, -1 until read; getMusicTime returns it when this side is not the
     * main singer.
     */
    public long                mCurMusicTs = -1;
    /**
     * Stored so the delayed retry in joinChorus runs with the latest path and cid, since a newer
     * call overwrites both before the retry fires.
     */
    public String              mCurJoinMusicPath;
    public String              mCurJoinCid;

    /**
     * Written in front of the text as "type,text" by sendMsgToAudience.
     */
    public final int      AUDIENCE_MSG_TYPE_CHORUS_ID = 1;
    public final int      AUDIENCE_MSG_TYPE_CHORUS_END = 2;


    /**
     * prepareChorusMusic plays music only while this is true; before that it parks the path in
     * mCurMusicPath for startPublish to play.
     */
    public boolean             isPublishing = false;
    public String              mCurMusicPath = null;

    public LowLatencyAudioEngine llAudioEngine = new LowLatencyAudioEngine();

    public LowLatencyStreamSender(Context context) {
        mContext = context;

        int sampleRate = 48000;
        int framesPerBuffer = 0;

        AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // Integer.parseInt throws NumberFormatException if the property is null or not numeric,
        // and the exception leaves the constructor.
        sampleRate = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE));
        String strFramesPerBuffer = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        framesPerBuffer = Integer.parseInt(strFramesPerBuffer);
        String s1 = "llsender  get sampleRate:" + sampleRate + " framesPerBuffer:" + strFramesPerBuffer;

        // A reported buffer size of 0 falls back to 256 frames.
        if (framesPerBuffer == 0) framesPerBuffer = 256;

        // Only a reported 48000 is copied, and the default is also 48000, so a device reporting
        // 44100 still configures the engine at 48000.
        mAudioSampleRate = 48000;
        if (sampleRate == 48000)
            mAudioSampleRate = sampleRate;

        llAudioEngine.setAudioParams(16, 2, mAudioSampleRate, framesPerBuffer,
                AdaptConfigMgr.getInstance().getMixMtsOffset());

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in unInitSender, which also nulls mContext so the
        // unregister runs at most once.
        mContext.registerReceiver(this, intentFilter);

        // Defaults for the three partner types, indexed by mPartnerType in the keep-alive stats; a
        // config value of 0 keeps the default. Example: an Android offset of 480 gives slot 0 =
        // 479 and slot 2 = 480, and request can later replace slots 1 and 2.
        mPartnerMtsOffset[0] = -500;
        mPartnerMtsOffset[1] = -470;
        mPartnerMtsOffset[2] = -530;
        int mtsOffsetOfiOS = AdaptConfigMgr.getInstance().getMtsOffsetOfiOS();
        if (mtsOffsetOfiOS != 0)
            mPartnerMtsOffset[1] = mtsOffsetOfiOS;
        int mtsOffsetOfAndroid = AdaptConfigMgr.getInstance().getMtsOffsetOfAndroid();
        if (mtsOffsetOfAndroid != 0) {
            mPartnerMtsOffset[0] = mtsOffsetOfAndroid - 1;
            mPartnerMtsOffset[2] = mtsOffsetOfAndroid;
        }
        String msg = "mts_offset1:" + mPartnerMtsOffset[1] + " 2:" + mPartnerMtsOffset[2];
    }

    public void setEventListener(VideoEvent.EventListener l) {
        mEventListener = l;
    }

    public void setAudioBitrate(int bitrate, int quality) {
        audioEncodeBitRate = bitrate;
        audioEncodeLev = quality;
    }

    public void setAudioMute(boolean bMute) {
        String s = "setAudioMute,bMute=" + bMute;
        llAudioEngine.setAudioMute(bMute);
    }

    public void setVoiceGain(int gain) {
        llAudioEngine.setVoiceGain(gain);
    }

    /**
     * While publishing, only the first call plays music, from position 0, and arms the timeout;
     * later calls are ignored until stopChorus clears mIsMusicPlayed.
     */
    private void prepareChorusMusic(String musicPath) {
        if (isPublishing) {
            if (mIsMusicPlayed == false) {
                mIsMusicPlayed = true;

                llAudioEngine.playMusicRightNow(true);
                llAudioEngine.playMusic(musicPath, 0);

                // Runs on the timer thread: if nobody has joined within 3 seconds, the chorus is
                // marked as a solo (mIsSingle 1) and the step is forced to 2.
                TimerTask task = new TimerTask() {
                    public void run() {
                        // 超时仍未开始合唱，则按单人处理
                        if (mChorusEventStep != 2) {
                            mIsSingle = 1;
                            mChorusEventStep = 2;
                        }
                    }
                };

                try {
                    // 3秒后检查合唱是否已开始
                    if (mChorusEventStep != 2) {
                        mMusicPlayTimeOutTask = task;
                        mMusicPlayTimeOutTimer.schedule(task, 3000);
                    }
                } catch (Exception e) {
                    String s = "Exception:" + e.toString();
                }

            }
        }
        else {
            mCurMusicPath = musicPath;
        }
    }

    /**
     * Does nothing before initSender. Otherwise it reposts itself every 300 ms until the step
     * reaches 2; a reset to 0 by stopChorus does not end the loop, but unInitSender clearing
     * isSenderInited does.
     */
    private void sendCreateChorusEvent() {
        if (isSenderInited == false)
            return;

        String strEventJson = "{\"type\":" + 0x9000 + ",\"cid\":\"" + mCurChorusID + "\",\"mode\":0,\"os\":2}";

        if (mChorusEventStep != 2) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    sendCreateChorusEvent();
                }
            }, 300);
        }
    }

    private void sendJoinChorusEvent() {
        String strEventJson = "{\"type\":" + 36865 + ",\"cid\":\"" + mCurChorusID + "\",\"mode\":0}";
    }

    private void sendEndChorusEvent() {
        String strEventJson = "{\"type\":" + 36866 + ",\"cid\":\"" + mCurChorusID + "\",\"mode\":0}";
    }

    private void sendJoinChorusHalfwaySUCESSEvent() {
        String strEventJson = "{\"type\":" + 36872 + ",\"cid\":\"" + mCurChorusID + "\",\"mode\":0,\"os\":2}";
    }

    /**
     * Text longer than 127 characters is dropped. loopCount counts up toward 10 with one call
     * every 300 ms: starting at 5 gives calls at 5, 6, 7, 8 and 9, five sends over 1.2 s, and
     * starting at 9 gives a single send.
     */
    private void sendMsgToAudience(final String msg, final int msgType, final int loopCount) {
        if (msg.length() > 127)
            return;

        if (loopCount < 10) {
            // Example: msgType 2 with text "end" yields the msg field "2,end".
            String strEventJson = "{\"eventtype\":" + "36" + ",\"msg\":\"" + msgType + "," + msg + "\"}";
            String s = "send to aud:" + msg + " loopCount:" + loopCount;
            int count = loopCount + 1;
            if (count < 10) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        sendMsgToAudience(msg, msgType, count);
                    }
                }, 300);
            }
        }
    }

    /**
     * Counts down with 700 ms between calls; starting at 5 runs for counts 5 through 0, six calls
     * over 3.5 s.
     */
    private void sendjoinChorusHalfwayEvent(final int count) {
        String s = "sendjoinChorusHalfwayEvent,count=" + count;

        String strEventJson = "{\"type\":" + 36871 + ",\"cid\":\"" + mCurChorusID + "\",\"mode\":0}";

        if (count > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    sendjoinChorusHalfwayEvent(count - 1);
                }
            }, 700);
        }
    }

    /**
     * Acts only from step 0, so a second create during an active chorus is ignored. This side
     * becomes main singer with role 1; cid is stored before sendCreateChorusEvent so its retries
     * carry the new id.
     */
    public void createChorus(String musicPath, String cid){

        String s1 = "createChorus musicPath:" + musicPath;

        if (mChorusEventStep == 0) {
            mIsSingle = 0;
            mSingerRole = 1;
            mIsMainSinger = true;
            mIsChorusJustStop = false;
            mChorusEventStep = 1; //create
            prepareChorusMusic(musicPath);
            mCurChorusID = cid;

            sendCreateChorusEvent();
            if (mEventListener != null) {
                mEventListener.onVideoEvent(36867);
            }
        }
    }

    /**
     * A stopChorus since the last call sets mIsChorusJustStop. The next call clears it, and if
     * that call is a retry it returns, which ends a pending retry chain after a stop.
     */
    public void joinChorus(String musicPath, String cid, boolean isRetry) {
        String s1 = "joinChorus musicPath:" + musicPath;

        if (mIsChorusJustStop) {
            mIsChorusJustStop = false;
            if (isRetry)
                return;
        }

        if (mChorusEventStep == 2) //如果已经合上了则休想再合进来
            return;

        mSingerRole = 2;
        mIsChorusJustStop = false;
        mCurJoinMusicPath = musicPath;
        mCurJoinCid = cid;
        mCurChorusID = cid;
        // Until a create has put the step at 1, the join polls every 300 ms using the saved path
        // and cid. Once the step is 1, it moves the chorus straight to 2.
        if (mChorusEventStep != 1) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    // 延迟join
                    joinChorus(mCurJoinMusicPath, mCurJoinCid, true);
                }
            }, 300);
            return;
        }

        sendJoinChorusEvent();
        mChorusEventStep = 2;
        if (mEventListener != null) {
            mEventListener.onVideoEvent(36867);
        }
    }

    /**
     * Unlike joinChorus, this does not wait for step 1: it starts a six-call halfway-join sequence
     * and sets step 2 at once.
     */
    public void joinChorusHalfway(String musicPath, String cid, boolean isRetry) {
        String s1 = "joinChorusHalfway,cid=" + cid + ",isRetry=" + isRetry;

        if (mIsChorusJustStop) {
            mIsChorusJustStop = false;
            if (isRetry)
                return;
        }

        if (mChorusEventStep == 2)
            return;

        mSingerRole = 2;
        mIsChorusJustStop = false;
        mCurJoinMusicPath = musicPath;
        mCurJoinCid = cid;
        mCurChorusID = cid;

        sendjoinChorusHalfwayEvent(5);
        mChorusEventStep = 2;
        if (mEventListener != null) {
            mEventListener.onVideoEvent(36867);
        }
    }

    /**
     * mIsMainSinger is read before it is cleared: a main singer unmutes the partner player, and
     * any other side resets mIsSingle to -1.
     */
    public void stopChorus(String cid) {
        String s = "stopChorus call cid:" + cid + " mChorusEventStep:" + mChorusEventStep;

        if (!mIsMainSinger) {
            mIsSingle = -1;
        }
        if (null != mPartnerPlayer && null != mPartnerPlayer.get() && mIsMainSinger) {
            mPartnerPlayer.get().setAudioMute(false);
        }
        mIsMainSinger = false;
        // Cancelling stops a pending 3 second timeout from setting step 2 again after the reset
        // below.
        if (mMusicPlayTimeOutTask != null) {
            mMusicPlayTimeOutTask.cancel();
            mMusicPlayTimeOutTask = null;
        }
        mChorusEventStep = 0;
        mIsChorusJustStop = true;
        // The engine's music is stopped only if prepareChorusMusic actually started it.
        if (mIsMusicPlayed) {
            mIsMusicPlayed = false;
            llAudioEngine.stopMusic();
        }
    }

    /**
     * The main singer reads the engine's own music clock; others report the partner player's last
     * sampled timestamp, truncated to int, or -1 if none has been read.
     */
    public int getMusicTime() {
        if (mIsMainSinger) {
            return llAudioEngine.getMusicTime();
        } else {
            return (int)mCurMusicTs;
        }
    }

    /**
     * Maps delay to a level: above 1000 gives 100, 201 to 1000 gives 10 (for example 350), and 200
     * or less, including the initial 0, gives 0.
     */
    public int getNetWorkState() {
        if(mCurDelayTime > 1000)
            return 100;
        else if (mCurDelayTime > 200)
            return 10;

        return 0;
    }

    public void enableVoiceEcho(int delayMs) {
        if (llAudioEngine != null) {
            llAudioEngine.enableVoiceEchoType(delayMs);
        }
    }

    public void setMusicScaleTempo(float tempo) {
        llAudioEngine.setMusicScaleTempo(tempo);
    }

    public void setMusicTone(int tone) {
        llAudioEngine.setMusicTone(tone);
    }

    public void setMusicGain(int gain) {
        llAudioEngine.setMusicGain(gain);
    }

    public void setAudioEffectParams(String paramsJson) {
        llAudioEngine.setAudioEffectParams(paramsJson);
    }

    /**
     * Setting the just-stopped flag first makes any pending join retry return when it next runs.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        mIsChorusJustStop = true;
        unInitSender();
    }


    /**
     * Runs once: the flag is set before setup, so repeated calls return at once until unInitSender
     * clears it.
     */
    public void initSender(int srcVideoWidth, int srcVideoHeight, int captureFps,
                           EGLContext eglContext, int srcViewWidth, int srcViewHeight,
                           int dstViewWidth, int audioCaptureType) {
        if (isSenderInited) {
            return;
        }
        isSenderInited = true;

        mAudioCaptureType = audioCaptureType;

        String s1 = "srcVideoWidth:" + srcVideoWidth + " srcVideoHeight:" + srcVideoHeight
                + " capFPS:" + captureFps + " eglContext:" + eglContext;

        llAudioEngine.setLLsender(this);
        llAudioEngine.setEventListener(new LowLatencyAudioEngine.AudioEngineEventListener() {
            @Override
            public boolean onEvent(int eventID) {
                // On engine event 10, stops the chorus, sends "end" to the audience five times at
                // 300 ms intervals, and notifies the listener 1.5 s later.
                if (eventID == 10) {
                    stopChorus("");
                    sendMsgToAudience("end", AUDIENCE_MSG_TYPE_CHORUS_END, 5);
                    sendEndChorusEvent();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            if (mEventListener != null) {
                                mEventListener.onVideoEvent(VideoEvent.CHORUS_END_EVNET);
                            }
                        }
                    }, 1500);
                }
                return false;
            }
        });

        mVideoWidth = srcVideoWidth;
        mVideoHeight = srcVideoHeight;

        // 获取serverip
        getServerIP(10);

    }

    public void setStreamURL(String url) {
        mStreamUrl = url;

        // The same URL is passed for both URL parameters of the QA context.
        mQAContext.setStreamURL(true, mStreamUrl, mStreamUrl, "", false);
    }

    /**
     * Returns early once serverIP is a non-null string longer than one character. Otherwise it
     * passes the value to mQAContext and reposts itself every second with count - 1, so the 10
     * from initSender allows at most 11 passes.
     */
    public void getServerIP(final int count) {
        String serverIP = null;

        String s = "push server ip:" + serverIP;

        if (serverIP != null && serverIP.length() > 1) {
            return;
        }

        if (mQAContext != null)
            mQAContext.setServerIP(serverIP);

        if (count > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    getServerIP(count - 1);
                }
            }, 1000);
        }
    }

    /**
     * isPublishing is set before prepareChorusMusic runs because that method plays music only
     * while publishing; otherwise the queued path would just be parked again.
     */
    public void startPublish() {
        if (!isPublishing) {
            llAudioEngine.startSend(1, mAudioCaptureType, 65536);
            isPublishing = true;

            if (mCurMusicPath != null) {
                prepareChorusMusic(mCurMusicPath);
                mCurMusicPath = null;
            }

            mQAContext.changeLogType(256);
            mQAContext.submitInitStreamLog();

            startCheckTimer();
        }
    }

    /**
     * Only the engine send stops; the audience timer keeps running until unInitSender, and music
     * keeps running until stopChorus.
     */
    public void stopPublish() {
        if (isPublishing) {
            isPublishing	= false;
            llAudioEngine.stopSend();
        }
    }

    /**
     * A null player, or one without an ijk player, leaves a weak reference to nothing and resets
     * the partner timestamp to -1.
     */
    public void setPartnerPlayer(VideoPlayer player) {
        String s = "setPartnerPlayer:" + player;

        mPartnerPlayer = new WeakReference<VideoPlayer>(player);
        if ( null == mPartnerPlayer.get() || mPartnerPlayer.get().ijkMediaPlayer == null) {
            mCurMusicTs = -1;
        } else {
            mPartnerPlayer.get().ijkMediaPlayer.setOnInfo2Listener(new IMediaPlayer.OnInfo2Listener() {
                @Override
                public boolean onInfo(int key, int arg1, int arg2, Object bytes) {
                    return false;
                }
            });
        }
    }

    public void setPusherRole(int nRole) {
        String s = "setPusherRole:" + nRole;

        mPusherRole = nRole;
    }
    public void setNeedMutePartner(boolean isNeed) {
        mIsNeedMute = isNeed;
    }

    public boolean isSending() {
        return isPublishing;
    }

    public boolean isSenderInited() {
        return isSenderInited;
    }

    public void setCurChorusID(String strChorusId) {
        mCurSendChorusId = strChorusId;
    }

    /**
     * Reuses an existing timer. The period is 1000 / fps ms, so 25 fps gives 40 ms; fps 0 throws
     * ArithmeticException, and fps above 1000 gives period 0, which Timer.schedule rejects.
     */
    public void startSendEmptyYUV(int width, int height, int fps) {
        if (timer == null)
            timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 2, 1000 / fps);
    }

    /**
     * A cancelled Timer cannot schedule again, so it is nulled and startSendEmptyYUV creates a new
     * one.
     */
    public void stopSendEmptyYUV() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        fakeFrameCount = 0;
    }

    public Timer timer;
    public long fakeFrameCount = 0;

    /**
     * Clears isSenderInited first, which ends the sendCreateChorusEvent loop; the null check on
     * mContext keeps a second call from unregistering twice, which would throw
     * IllegalArgumentException.
     */
    public void unInitSender() {
        isSenderInited = false;
        stopChorus("");
        if (mNetStateTimer != null) {
            try {
                mNetStateTimer.cancel();
            } catch (Exception e) {
            }
            mNetStateTimer = null;
        }
        if (mContext != null) {
            mContext.unregisterReceiver(this);
            mContext = null;
        }
    }

    /**
     * Video frames take the latest audio PTS; nothing changes until a positive audio PTS has
     * arrived.
     */
    public void inputVideoTexture(int texture) {
        if (latestAudioPTS > 0 && latestVideoPTS != latestAudioPTS) {
            latestVideoPTS = latestAudioPTS;
        }
    }

    public void inputVideoData(byte[] data) {
        if (latestAudioPTS > 0 && latestVideoPTS != latestAudioPTS) {
            latestVideoPTS = latestAudioPTS;
        }
    }

    public int                 mLogCount = 0;

    public void inputAudioDataSecondChannel(byte[] data, long size, long pts) {
        // Wall-clock time of the last second-channel input, reported in the keep-alive log as the
        // gap to now.
        mLastSendMusicTime = System.currentTimeMillis();
    }

    public void inputAudioDataFirstChannel(byte[] data, long ts) {
        // Example: ts 3,000,000,000 gives a PTS of 30,000,000, which passes the keep-alive
        // threshold against the initial -1.
        latestAudioPTS = ts / 100;
        // 定期发送保活事件并更新自定义统计
        if (latestAudioPTS - latestSendKeepAlviePTS > 30 * 1000 * 1000) {
            latestSendKeepAlviePTS = latestAudioPTS;

            String s = "kpal diff:" + (System.currentTimeMillis() - mLastSendMusicTime)
                    + " mCurDelayTime:" + mCurDelayTime;

            if (mEventListener != null) {
                mEventListener.onVideoEvent(VideoEvent.RTMP_STREAM_KEEP_ALIVE);
            }

            // a50 and pull_delay are fixed at 0 and 9999. mPartnerType outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException.
            String strCustomJson = "{\"single\":\"" + mIsSingle  + "\",\"pos\":\"" + mSingerRole
                      + "\",\"a50\":\"" + 0
                      + "\",\"pull_delay\":\"" + 9999
                      + "\",\"plr\":\"" + mCurPlr
                      + "\",\"mts_offset\":\"" + mPartnerMtsOffset[mPartnerType]
                      + "\",}"; // 末尾多加一个','

            mQAContext.setCustomJsonString(strCustomJson);
        }

        // Non-main singers sample the partner's timestamp on each audio frame. The weak reference
        // can clear between the repeated get() calls, so a NullPointerException is caught rather
        // than propagated.
        if (!mIsMainSinger) {
            try {
                if (mPartnerPlayer != null && mPartnerPlayer.get() != null
                        && mPartnerPlayer.get().ijkMediaPlayer != null) {
                    mCurMusicTs = mPartnerPlayer.get().ijkMediaPlayer.getExtraTS();

                    ++mLogCount;
                    // Logs only every 137th sample.
                    if (mLogCount % 137 == 0) {
                        String s1 = "431 mCurMusicTs:" + mCurMusicTs;
                    }
                }
            } catch (NullPointerException e) {
                String s1 = "NullPointerException e=" + e.toString();
            }
        }
    }

    // 记录上一次输入第二路音频的时间点
    public long mLastSendMusicTime = 0;

    // -1 未合唱 0 合唱 1 单人
    public int mIsSingle = -1;

    // 单人/主唱/副唱等身份
    public int mSingerRole = 0;

    // 动身份动作的设置
    public int mPusherRole = 0;

    // 合唱类型
    public int mChorusMode = 0;

    /**
     * 131072 is 128 × 1024.
     */
    public int						audioEncodeBitRate	= 131072;	// 128k
    public int						audioEncodeLev		= 1;

    public String mCurSendChorusId = null;
    /**
     * Created lazily by startCheckTimer, and cancelled and nulled by unInitSender.
     */
    public Timer mNetStateTimer = null;
    public int mNetStateTotalCheckCount = 0;
    public int mNetStateSendA50Count = 0;
    public int mNetStateReceiveA50Count = 0;

    // 用于连麦部分的数据统计
    public double 				mCurPlr = 0;
    /**
     * Starts at 0, so getNetWorkState reports 0 until it is set.
     */
    public int 				mCurDelayTime = 0;



    /**
     * The first run comes after 1 s, then one per second. Each run with a chorus id calls
     * sendMsgToAudience with loopCount 9, which sends once without reposting.
     */
    public void startCheckTimer() {
        // 每隔1s发送一条消息给Audience
        int delay = 1;
        TimerTask task = new TimerTask() {
            public void run() {
                if (mCurSendChorusId != null){
                    sendMsgToAudience(mCurSendChorusId, 1, 9);
                }
                return;
            }
        };

        if (mNetStateTimer == null) {
            mNetStateTimer = new Timer();
        }

        mNetStateTimer.schedule(task, delay *1000, 1000);
    }


    public Boolean mIsDelayOK = true;

    // QA 用来做网络质量判定的包
    public QualityAssurancePoly mQAContext = new QualityAssurancePoly();

    public int mTcsMode;

    // 用于判断使用的partner的type
    public int mPartnerType = 0;
    /**
     * Slot chosen by mPartnerType; filled by the constructor and updated by request.
     */
    public int[] mPartnerMtsOffset = new int[3];

    // 此工程自己的音频再编码参数
    public int     mAudioSampleRate = 48000;
    public int     mAudioCaptureType= 0;


    // 是否需要mute
    public boolean mIsNeedMute = true;
    public Context mContext;

    // 创建一个线程池
    public ExecutorService mThreadPool = Executors.newCachedThreadPool();

    /**
     * Blocking HTTP GET with up to 3 attempts and a 5 s connect timeout; on Android, calling it on
     * the main thread throws NetworkOnMainThreadException.
     */
    public void request(String mUrl) {
        int retryTimes = 3;
        int code = 0;

        while (code != 200 && retryTimes-- > 0) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(mUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                // A 200 response ends the loop even if reading or parsing then fails; a non-200
                // code, or an exception before the response, leads to another attempt.
                if (connection.getResponseCode() == 200) {
                    // 已收到200响应，读取失败也不再重试
                    code = 200;

                    // get res
                    InputStream inputStream = connection.getInputStream();

                    //对获取到的输入流进行读取
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    String msg = "http get:" + response.toString();

                    // A body that is not a JSON object makes the cast throw, and an offset that is
                    // not a number makes getAsInt throw; both land in the catch below, leaving the
                    // offsets unchanged.
                    JsonObject obj = (JsonObject) new JsonParser().parse(response.toString());
                    JsonElement android1Offset = obj.get("android1");
                    JsonElement android2Offset = obj.get("android2");

                    if (android1Offset != null) {
                        mPartnerMtsOffset[1] = android1Offset.getAsInt();
                    }

                    if (android2Offset != null) {
                        mPartnerMtsOffset[2] =  android2Offset.getAsInt();
                    }

                    msg = "offset mts1:" + mPartnerMtsOffset[1] + " mts2:" + mPartnerMtsOffset[2];

                    code = 200;
                    break;
                } else {
                    code = connection.getResponseCode();
                    String msg = "http err retCode:" + code;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static boolean isGlobalInit	= false;
    public static Object lock			= new Object();

    public static byte[]  fakeH264I = new byte[] {
            0x00, 0x00, 0x00, 0x01, 0x67, 0x64, 0x00, 0x0A, (byte) 0xAC, (byte) 0xD9, 0x5E, (byte) 0xFF,
            (byte) 0xC0, 0x04, (byte) 0xC0, 0x05, 0x04, 0x00, 0x00, 0x03, 0x00, 0x04, 0x00,
            0x00, 0x03, 0x00, (byte) 0xC8, 0x3C, 0x48, (byte) 0x96, 0x58, 0x00, 0x00, 0x00, 0x01,
            0x68, (byte) 0xEB, (byte) 0xE3, (byte) 0xCB, 0x22, (byte) 0xC0, 0x00, 0x00, 0x01, 0x65,
            (byte) 0x88, (byte) 0x84, 0x00, 0x2B, (byte) 0xFF, (byte) 0xFE, (byte) 0xD8, (byte) 0xE7, (byte) 0xF3,
            0x2C, (byte) 0xAC, 0x65, (byte) 0xF2, (byte) 0xB0, 0x2D };

    public static byte[] fakeH264P1 = new byte[] {
            (byte) 0x00, 0x00, 0x00, 0x01, 0x41, (byte) 0x9A, 0x24, 0x6C, 0x42, (byte) 0xBF, (byte) 0xFE, (byte) 0xC0 };

    public int mSendVideoGop = 50;

    /**
     * Runs on the main thread for each connectivity broadcast while registered, and only formats
     * the current network class.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String s = "llsender onReceive networkClass:" + NetworkUtil.getNetworkClass(context);
    }
}
