/*
 * Declares the callback interfaces and integer event codes that the video player and sender report
 * through, plus two Handler subclasses that deliver events on the main thread. Callers post a
 * Message whose what field carries the code. EventHandler hands that code unchanged to
 * EventListener.onVideoEvent. EffectEventHandler translates codes 1 to 11 into calls on specific
 * EffectEventListener methods, some carrying msg.obj. One static humanActionDataListener is kept
 * for the whole process through a setter and getter.
 */
package com.quavatro.meelivevideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sensetime.stmobile.model.STHumanAction;

import java.nio.ByteBuffer;

//状态事件
public class VideoEvent
{
    /**
     * Static, so one listener serves every caller. Setting a new one replaces the previous one,
     * and passing null clears it.
     */
    public static humanActionDataListener mHumanActionDataListener;

    /**
     * Receives raw codes such as the constants at the end of this class. Every group of codes
     * shares this one int space, so a listener can tell them apart only by value.
     */
    public interface EventListener
    {
        void onVideoEvent(int eventCode);
    }

    /**
     * Receives rendered frame data as a ByteBuffer.
     */
    public interface RenderVideoDataListener {
        void OnRenderVideoDataBuffer(ByteBuffer buffer);
    }

    /**
     * Each method here matches one or two message codes in EffectEventHandler.handleMessage below.
     */
    public interface EffectEventListener {
        void onVideoEffectEvent(String effectInfo);
        void onVideoEffectEventFinish();
        void onVideoEffectEventError();
        void onMouthIsOpen(boolean open);
        void onEyeIsBlink(boolean blink);
        void onAnimationEffectComplete(Object effect);
        void onAnimationEffectBoutComplete(Object effect);
        void onFaceDetect();
        void onNoFaceDetect();
    }

    public static void setHumanActionDataListener(VideoEvent.humanActionDataListener HumanActionDataListener) {
        mHumanActionDataListener = HumanActionDataListener;
    }

    public static humanActionDataListener getHumanActionDataListener() {
        return mHumanActionDataListener;
    }

    public interface humanActionDataListener {

        void onGetHumanActionData(STHumanAction humanAction);
    }


    /**
     * Reports a source url together with the local path it is cached at.
     */
    public interface CacheDownloadInfoEventListener
    {
        void OnCacheDownloadInfoEventListener(String url, String path);
    }

    /**
     * Reports download progress for a play uri.
     */
    public interface CacheDownloadProEventListener
    {
        void onCacheVideoDownloadEvent(int prepare, int progress, String playUri);
    }

    public interface CacheDownloadErrorCodeEventListener
    {
        void onCacheVideoDownloadErrorCodeEvent(int code, int error, String playUri);
    }

    public interface VideoSizeChangedListener {
        void OnVideoSizeChanged(int width, int height);
    }

    public interface VideoRotationChangedEventListener
    {
        void OnVideoRotationChangedDegree(int degree);
    }

    public interface VideoPlayerSeiInfoEventListener {
        void onSeiInfo(int payloadType, int payloadSize, ByteBuffer sei);
    }

    /**
     * VideoSender.postEventFromChorusGetRemoteMtsNative calls this synchronously and returns its
     * value, or 0 when no listener is set.
     */
    public interface OnChorusGetRemoteMusicTs {
        int onGetRemteMusicTs();
    }

    public static class EffectEventHandler extends Handler {
        public EffectEventListener mEventListener;

        public EffectEventHandler(Looper looper, EffectEventListener eventListener) {
            super(looper);

            mEventListener = eventListener;
        }

        /**
         * The Handler is bound to the main looper, so handleMessage runs on the UI thread
         * whichever thread sends the message. It returns null only when there is no main looper.
         */
        public static EffectEventHandler getEventHandler(EffectEventListener eventListener) {
            Looper looper;
            if ((looper = Looper.getMainLooper()) != null) {
                return new EffectEventHandler(looper, eventListener);
            }

            return null;
        }

        @Override
        public void handleMessage(Message msg) {
            // With no listener, every message is dropped.
            if (mEventListener != null) {
                // Codes outside 1 to 11 are ignored. Codes 1, 8 and 9 read msg.obj; code 1 casts
                // it to String, so a non-String object throws ClassCastException.
                switch (msg.what) {
                    case 1:
                        mEventListener.onVideoEffectEvent((String)msg.obj);
                        break;
                    case 2:
                        mEventListener.onVideoEffectEventFinish();
                        break;
                    case 3:
                        mEventListener.onVideoEffectEventError();
                        break;
                    // Codes 4 and 5 call the same method with true and false; codes 6 and 7 do the
                    // same for blinking.
                    case 4:
                        mEventListener.onMouthIsOpen(true);
                        break;
                    case 5:
                        mEventListener.onMouthIsOpen(false);
                        break;
                    case 6:
                        mEventListener.onEyeIsBlink(true);
                        break;
                    case 7:
                        mEventListener.onEyeIsBlink(false);
                        break;
                    case 8:
                        mEventListener.onAnimationEffectComplete(msg.obj);
                        break;
                    case 9:
                        mEventListener.onAnimationEffectBoutComplete(msg.obj);
                        break;
                    case 10:
                        mEventListener.onFaceDetect();
                        break;
                    case 11:
                        mEventListener.onNoFaceDetect();
                        break;
                }

            }
        }
    }

    public static class EventHandler extends Handler {
        public EventListener mEventListener;

        public EventHandler(Looper looper, EventListener eventListener) {
            super(looper);

            mEventListener = eventListener;
        }

        /**
         * Like the effect handler, this one runs handleMessage on the main thread.
         */
        public static EventHandler getEventHandler(EventListener eventListener) {
            Looper looper;
            if ((looper = Looper.getMainLooper()) != null) {
                return new EventHandler(looper, eventListener);
            }

            return null;
        }

        @Override
        public void handleMessage(Message msg) {
            // The code passes through unchanged: sendEmptyMessage(602) ends up as
            // onVideoEvent(602).
            if (mEventListener != null) {
                mEventListener.onVideoEvent(msg.what);
            }
        }
    }

    //player part
    public static final int MP_STOPED = 601;//当前播放结束
    public static final int VIDEO_FIRST_RENDERING = 602;//第一帧渲染（视频第一帧）
    public static final int PLAY_PREPARED = 603;//资源prepare完毕，可以点击播放
    public static final int PLAYER_AUDIO_LINK_OPEN = 604;//建立音频链路
    public static final int AUDIO_FIRST_RENDERING = 611;//第一帧渲染（音频）
    /**
     * Player codes in the 500 range report a bitrate change or a changed pull url.
     */
    public static final int PLAYER_CUR_BITRATE_UPDATE = 501;//码率变化
    public static final int PLYAER_SWITCH_URL_EVENT = 502;//拉流url发生变化


    //网络连接事件
    public static final int NETWORK_PREPARING = 1;//网络连接开始
    public static final int NETWORK_PREPARED = 2;//网络连接成功
    public static final int NETWORK_ERROR = 3;//网络连接断开
    //网络状态
    public static final int STREAM_PAUSED = 4;
    public static final int STREAM_BUFFERING = 5;
    public static final int STREAM_CONTINUE = 6;
    public static final int STREAM_ENDED = 9;

    /**
     * Codes 10 to 15 cover music playback, hot push eligibility, camera failure and cache
     * progress.
     */
    public static final int MUSIC_PLAY_COMPLETE = 10;
    public static final int MUSIC_PLAY_START = 11;

    public static final int COULD_PUSH_TO_HOT = 12;
    public static final int COULD_NOT_PUSH_TO_HOT = 13;

    public static final int CAMERA_CAN_NOT_OPEN = 14;

    public static final int CACHE_PLAY_PRO = 15;

    //带宽问题触发的消息通知
    public static final int LOW_BANDWIDTH = 101;
    public static final int BAD_BANDWIDTH = 102;
    public static final int NETWORK_CHECK_POINT = 103;
    public static final int RESET_SENDER = 104;
    public static final int INC_BITRATE = 105;  // 尝试提升码率
    public static final int DEC_BITRATE = 106;  // 尝试降低码率
    public static final int BITERATE_FLOOR_LEVEL = 107; // 达到最低码率
    public static final int SWITCH_UP_STREAM_URL = 108; // 切换上行流地址
    public static final int KRONOS_NEED_REDISPATCH = 110; // kronos通道中断，需要重新dispatch url
    public static final int KRONOS_SEND_KEY_FRAME = 112;  //要求关键帧
    public static final int NETWORK_OPTIMIZE_NO_EFFECT = 113;  // 网络优化无效果
    public static final int STREAM_NO_DATA = 110;
    public static final int NETWORK_UNREACH = 100;


    /**
     * Codes 16 to 19 report looping, seek completion, playback finish and stream completion.
     */
    public static final int PLAYER_LOOP_REPEATE = 16;

    public static final int SEEK_FINISH = 17;  //播放拖动后，至少渲染一帧之后
    public static final int PLAY_FINISH = 18;  //第一帧开始渲染之后

    public static final int STREAM_COMPLETE = 19;

    public static final int RTMP_STREAM_KEEP_ALIVE = 4096;  //流未停止，心跳

    /**
     * Codes 200 to 220 report that publishing stopped or the network has been unavailable for a
     * long time.
     */
    public static final int NETWORK_LONG_TIME_DISABLE = 200;

    public static final int STOP_PUBLISH_BACKGROUND_TIMEOUT = 210;//主播后台运行超时导致推流停止
    public static final int STOP_PUBLISH_UPLOAD_TIMEOUT = 220;//连接服务器的socket长时间未收到数据导致推流停止

    //MKR音频事件
    public static final int AUDIO_CAP_NEED_AUTH = 125;

    //混音等操作事件
    public static final int MATCH_AUDIO_TS_OK = 123;
    public static final int MATCH_AUDIO_TS_FAIL = 124;

    //录频
    public static final int MP4_RECORD_START = 126;

    //合唱
    public static final int CHORUS_CREATE_EVNET = 36864;
    /**
     * The chorus codes run consecutively from 36864 to 36872.
     */
    public static final int CHORUS_JOIN_EVNET = 36865;
    public static final int CHORUS_END_EVNET = 36866;
    public static final int CHORUS_IS_FOLLOW_MODE_EVNET = 36867;
    public static final int CHORUS_IS_CHORUS_MODE_EVNET = 36868;
    public static final int CHORUS_DELAY_NOT_OK = 36869;
    public static final int CHORUS_DELAY_OK = 36870;
    public static final int CHORUS_JOIN_HALFWAY_EVENT = 36871;  //半路通知主播（对主播）
    public static final int CHORUS_JOIN_HALFWAY_SUCCESS_EVENT = 36872;

}
