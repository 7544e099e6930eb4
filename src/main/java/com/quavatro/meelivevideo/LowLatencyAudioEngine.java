/*
 * Java peer of a native low-latency audio engine: the static block loads the libraries and calls
 * native_init, the constructor calls native_setup, and native state lives in mNativeContext.
 * Native code fills the two direct buffers and calls the private send methods with a byte count.
 * Each copies that many bytes from the buffer start into a new array and hands them to the
 * LowLatencyStreamSender held in the static mLLSender. Events from native code go through
 * audioEngineEvent to the listener, so setLLsender and setEventListener must be called before the
 * native side delivers data or events.
 */
package com.quavatro.meelivevideo;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class LowLatencyAudioEngine{

	/*
	 * alternate accessed by both natives
	 */
	public long mNativeContext; // accessed by native methods

	public static final String TAG = "LowLatencyAudioEngine-java";
	/*
	 * input to capture data to native side
	 */
	public ByteBuffer mInputBuffer = ByteBuffer.allocateDirect(128*128);
	public ByteBuffer mInputBuffer2 = ByteBuffer.allocateDirect(128*128);
	/**
	 * Static, so the most recent setLLsender call on any instance decides where every engine sends
	 * its data.
	 */
	public static WeakReference<LowLatencyStreamSender> mLLSender;

	/*
	 * interface for audioengine event
	 */
	public interface AudioEngineEventListener{
		/**
		 * 返回事件通知
		 *
		 * @param eventId 事件ID
		 */
		public boolean onEvent(int eventId);
	}

	public AudioEngineEventListener mEventListener = null;

	private void audioEngineEvent(int eventId){
		mEventListener.onEvent(eventId);
	}

	/**
	 * rewind resets the position to 0, so each call reads from the start of the buffer whatever
	 * earlier reads consumed; data is dropped while the sender reports it is not initialised.
	 */
	private void sendDataFirstChannel(int pcmLen, long timestamp) {
    if (mLLSender.get().isSenderInited()) {
	    mInputBuffer.rewind();
	    byte[] pcmData = new byte[pcmLen];
	    mInputBuffer.get(pcmData);
      mLLSender.get().inputAudioDataFirstChannel(pcmData, timestamp);
    }
  }

  private void sendDataSecondChannel(int pcmLen, long pos, long timestamp) {
    if (mLLSender.get().isSenderInited()) {
      mInputBuffer2.rewind();
      byte[] pcmData = new byte[pcmLen];
      mInputBuffer2.get(pcmData);
      mLLSender.get().inputAudioDataSecondChannel(pcmData, pos, timestamp);
    }
  }



  //////////////////////////////////////////////////////////////////////////
	static {
		VideoEngine.loadLibraries();
		native_init();
	}

	public LowLatencyAudioEngine() {
		native_setup();
	}

	/**
	 * Runs native_finalize when the garbage collector finalizes this object.
	 */
	@Override
	public void finalize() throws Throwable {
		super.finalize();
		native_finalize();
	}

	public long getmNativeContext() {
		return mNativeContext;
	}


	public void release() {
		_release();
	}


	public void setEventListener(AudioEngineEventListener listener) {
		mEventListener = listener;
	}

  public void setLLsender(LowLatencyStreamSender _sender) {
    mLLSender = new WeakReference<>(_sender);
  }


	//////////////////////////////////////////////////////////////////////////
	/**
	 * 设置音频格式
	 * 
	 * @param streamType
	 *            音频数据类型
	 * @param sampleRate
	 *            采样率
	 * @param channels
	 *            通道数
	 * @param format
	 *            每个采样点使用的字节数。
	 * @param framesPerBuffer
	 *            数据缓冲区采样点个数
	 */
	public native void setAudioParams(int streamType, int sampleRate,
                                    int channels, int format, int framesPerBuffer);

  public native void startSend(int sampleRate, int channels, int type);

  public native void stopSend();

	public native void playMusic(String path, long pos);

  public native void stopMusic();

  public native void enableVoiceEchoType(int type);

	public native void setMusicGain(int gain);
	public native void setVoiceGain(int gain);
	public native void setCaptureAudioLevel(int level);
	public native void setHeadphone(boolean isHeadphone);
	public native void setEnvironment(int type);

	public static native void native_init();

	public native void setAudioMute(boolean isAudioMute);

	public native void setMusicScaleTempo(float scaleTempo);//修改播放速度

	public native void setMusicTone(int pitch);//音调

	public native int getVoicePower();

	public native int getPlayTime();

	public native String getMusicPath();

	public native long getMusicPos();

  public native int getMusicTime();

	public native void playMusicRightNow(boolean flag);

	private native void native_setup();

	private native void native_finalize();

	private native void _release();

    public native void setAudioEffectParams(String params);

}
