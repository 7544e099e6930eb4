/*
 * Watches the device's mixed audio output with a Visualizer on session 0 and switches the
 * AudioSender's capture level. It drops the level to 0 after 10 silent waveform captures in a row
 * and sets reduceLevel after 10 non-silent ones in a row. Callers use the lazily created
 * singleton: createVisualizer, setAudioSender and startVisualizer, then stopVisualizer to release
 * it. Stopping also drops the sender, so it has to be set again after a new createVisualizer.
 */
package com.quavatro.meelivevideo;

import android.media.audiofx.Visualizer;

import java.nio.ByteBuffer;

public class SystemAudioDetecter {

    public static SystemAudioDetecter instance;
    public ByteBuffer mByteBuffer;
    public Visualizer audioOutput = null;
    public AudioSender audioSender;
    public android.media.AudioTrack visualizedTrack = null;

    public int hasAudioOutputCount = 0;
    public int noAudioOutputCount = 0;
    public int capLevelChangeState = 0; //0:初始状态，1：正常录制状态，2：无声音状态
    public int reduceLevel = 4;         //有声音时录制的声音大小

    static public synchronized SystemAudioDetecter getInstance() {
        if (instance == null) {
            instance = new SystemAudioDetecter();
        }
        return instance;

    }

    public SystemAudioDetecter() {
       
    }

    public void createVisualizer() {
        if (audioOutput == null) {
            audioOutput = new Visualizer(0);
            // Captures waveform only, at the maximum rate; the listener is registered here, but
            // capture begins only when startVisualizer enables it.
            audioOutput.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {

                @Override
                public void onWaveFormDataCapture(Visualizer mVisualizer,
                        byte[] waveform, int samplingRate) {
                    // Waveform bytes are unsigned 8-bit with silence at 128, which reads as -128
                    // in a Java byte; only the first sample of each capture is tested.
                    // capLevelChangeState makes each switch call setCaptureAudioLevel once, not on
                    // every capture past the tenth.
                    if (waveform[0] == -128) {
                        noAudioOutputCount++;
                        hasAudioOutputCount = 0;
                        if (noAudioOutputCount >= 10 && audioSender != null && capLevelChangeState != 2) {
                        	capLevelChangeState = 2;
                            audioSender.setCaptureAudioLevel(0);
                        }
                    } else {
                        hasAudioOutputCount++;
                        noAudioOutputCount = 0;
                        if (hasAudioOutputCount >= 10 && audioSender != null && capLevelChangeState != 1) {
                        	capLevelChangeState = 1;
                            audioSender.setCaptureAudioLevel(reduceLevel);
                        }
                    }
                }

                @Override
                public void onFftDataCapture(Visualizer mVisualizer,
                        byte[] fft, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate(), true, false);
        }
    }

    @Override
    public void finalize() throws Throwable {
        if (audioOutput != null) {
            audioOutput.setEnabled(false);
            audioOutput.release();
            audioOutput = null;
            audioSender = null;
        }
    }

    public void setAudioSender(AudioSender sender) {
        audioSender = sender;
    }
    
    public void setReduceLevel(int level) {
    	// Values outside 0..10 are ignored; a new level takes effect at the next switch into state
    	// 1, not immediately.
    	if(level >= 0 && level <= 10) {
    		reduceLevel = level;
    	}
    }

    public void startVisualizer() {
        if (audioOutput != null) {
            audioOutput.setEnabled(true);
        }
    }

    public void stopVisualizer() {
        // The counters and capLevelChangeState are kept, so after a new createVisualizer, reaching
        // the state already held calls the sender no more.
        if (audioOutput != null) {
            audioOutput.setEnabled(false);
            audioOutput.release();
            audioOutput = null;
            audioSender = null;
        }
    }

	public native static void initNative();
	public native static void releaseNative();
	public native static int getPCMPower(byte[] data, int len);
    
}
