/*
 * Java side of a native stream sender. The constructor registers a weak reference to the instance
 * with native code. Native code then calls the static postEventFromNative and
 * postEventFromChorusGetRemoteMtsNative with that reference to reach the instance. Events are
 * queued on a main-looper EventHandler, which calls back into onVideoEvent, which forwards them to
 * the listener from setEventListener. Camera frames are copied into a direct buffer that
 * setPreviewParams allocates and are then handed to native previewFrame, so previewFrame(byte[])
 * does nothing until setPreviewParams has run.
 */
package com.quavatro.meelivevideo;

import com.quavatro.meelivevideo.quality.QualityAssurance;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class VideoSender implements VideoEvent.EventListener
{
    public static String TAG = "VideoSender-java";

    public VideoEvent.OnChorusGetRemoteMusicTs mChorusListener;

    public long mNativeContext = 0;
    /**
     * A value of 0 selects a buffer of width*height*3/2 bytes that Java fills with each frame. Any
     * other value selects 4 bytes per pixel, and Java does not copy the frame into it.
     */
    public int mCapLevel = 0;

    public ByteBuffer mByteBuffer = null;

    /**
     * Created during field initialization, bound to the main looper, with this instance as its
     * listener. Native and Java events both come back through onVideoEvent on the UI thread.
     */
    public VideoEvent.EventHandler mEventHandler = VideoEvent.EventHandler.getEventHandler(this);
    public VideoEvent.EventListener mEventListener;

    /**
     * Static conversions into I420 that write into the caller-supplied destination array.
     */
    public static native void YV12_YUV420P(byte[] yv12bytes, byte[] i420bytes, int width, int height);

    public static native void NV21_YUV420P(byte[] nv21bytes, byte[] i420bytes, int width, int height);

    static {
        // The libraries must be loaded before native_init can bind. If loading fails, class
        // initialization fails and the class cannot be used.
        VideoEngine.loadLibraries();
        VideoSender.native_init();
    }

    public VideoSender() {
        // A weak reference keeps native code from holding the instance alive. The static callbacks
        // return early once the instance has been collected.
        native_setup(new WeakReference<>(this));
        QualityAssurance.changeLogType(256);
    }

    public static native void beginQualityAssurance();

    public static native void submitQualityInfo(boolean success);

    public void setChorusGetRemoteMusicTs(VideoEvent.OnChorusGetRemoteMusicTs listener) {
        this.mChorusListener = listener;
    }

    /**
     * Runs on the calling thread rather than through the handler, because native code needs the
     * value back immediately. It returns 0 when the instance has been collected or no chorus
     * listener is set.
     */
    public static int postEventFromChorusGetRemoteMtsNative(Object MKRObjWeak) {
        VideoSender thiz = (VideoSender)((WeakReference)MKRObjWeak).get();
        if (thiz == null) {
            return 0;
        }
        if (thiz.mChorusListener != null) {
            return thiz.mChorusListener.onGetRemteMusicTs();
        }
        return 0;
    }

    /**
     * Posting makes delivery asynchronous: the listener sees the event later, on the main thread.
     */
    public static void postEventFromNative(Object MKRObjWeak, int what) {
        VideoSender thiz = (VideoSender)((WeakReference)MKRObjWeak).get();
        if (thiz == null) {
            return;
        }
        if (thiz.mEventHandler != null) {
            thiz.mEventHandler.sendEmptyMessage(what);
        }
    }

    @Override
    public void finalize() throws Throwable {
        // The superclass finalizer runs first, then the native side frees its resources.
        super.finalize();
        native_finalize();
    }

    @Override
    public void onVideoEvent(int eventCode) {
        if (mEventListener != null) {
            mEventListener.onVideoEvent(eventCode);
        }
    }

    public void previewFrame(byte[] frame) {
        if (mByteBuffer != null) {
            // rewind resets the position to 0, so each frame overwrites the buffer from the start.
            // put throws BufferOverflowException when the frame is longer than the buffer, for
            // example more than 460800 bytes at 640x480 with type 0.
            mByteBuffer.rewind();

            if (mCapLevel == 0) {
                mByteBuffer.put(frame, 0, frame.length);
            }
            previewFrame();
        }
    }

    /**
     * Local events take the same path through the handler as native ones, so the listener sees
     * both on the main thread.
     */
    public void sendEvent(int eventCode) {
        if (mEventHandler != null) {
            mEventHandler.sendEmptyMessage(eventCode);
        }
    }

    public void setPreviewParams(int videoWidth, int videoHeight, int fps, int bitRate, int minimumBitRate, int maximumBitRate, int captureType, boolean bEnableFrontMirror, boolean bEnableFlip) {
        mCapLevel = captureType;

        if (mCapLevel == 0) {
            // For example, 1280x720 with type 0 gives 1382400 bytes; another type gives 3686400.
            // Each call replaces the previous buffer. allocateDirect is used so the memory is not
            // on the Java heap and native code can access it directly.
            mByteBuffer = ByteBuffer.allocateDirect(videoWidth * videoHeight * 3 / 2);
        }
        else {
            mByteBuffer = ByteBuffer.allocateDirect(videoWidth * videoHeight * 4/*32 bit*/);
        }

        _setPreviewParams(videoWidth, videoHeight, fps, bitRate, minimumBitRate, maximumBitRate, mCapLevel, bEnableFrontMirror, bEnableFlip);
    }

    public void setEventListener(VideoEvent.EventListener cb) {
        mEventListener = cb;
    }

    public void release() {
        // Queued events are dropped before native release. Nulling the buffer afterwards makes
        // previewFrame(byte[]) a no-op until setPreviewParams is called again.
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }

        _release();
        mByteBuffer = null;
    }

    //opt key/value
    public native void setOptInfo(String key, String value, boolean replace);
    public native void setServerUrl(String server_url, boolean isBackupUrl);
    public native void startSend(boolean bAudio);
    public native void stopSend();
    public native void setVideoSpeed(float speed);
    public native void setNetworkClass(int networkClass);
    public native void enableClsSecondOpen();
    public native void setFrontMirror(boolean mirror);
    public native void setFlip(boolean flip);
    public native void setLinkType(int lType);
    public native void setInitBandWitdh(int minBandWidth, int maxBandWidth, int startBandWidth, int multipath);
    public native void setBweControlParm(int bwePredictTime, int lookBackSizeMs, int kbpsOfMinbps);
    public native void setFrameRate(int fps, int gop);
    public native void setFollowSingRole(boolean follow);
    public native Object getHWEncoder();
    public native void setBitrate(int max, int min);
    public native int getNetWorkChangeValue();
    public native boolean isSending();
    public native void senderH264Data(int datasize, int pts);

    public native int sendSeiExtMsg(String mcId, String seiExtMsg, boolean needReliable);

    public native void enableShortVideoSetting(boolean enable);

    public native int setKronosInfo(String roomId, String seqence, int strategy, long linkMicMixTs, long STID, int qUIC_priority);

    public native int postEventAI(int eventType, String eventData, int eventArg, long eventTime);

    //private methods
    private native void previewFrame();
    private native void _release();
    private native void native_finalize();
    private native void native_setup(Object VideoSender_this);
    public native void _setPreviewParams(int videoWidth, int videoHeight, int fps, int bitRate, int minimumBitRate, int maximumBitRate, int captureType, boolean enableFrontMirror, boolean enableFlip);
    public native void resetVideoCodec(int width, int height);
    public static native void native_init();

    //Chorus
    public native void startChorus(boolean chorusMode, boolean chorusAnchor, String url);
    public native void stopChorus(String url);
    public native void setNativeAudioCtx(long ctx);
}
