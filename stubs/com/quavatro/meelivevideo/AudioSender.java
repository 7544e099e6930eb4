// Stand-in for the media engine's native microphone sender: it keeps the settings it is given and captures nothing.
package com.quavatro.meelivevideo;

public class AudioSender {
    private final VideoEngine engine;
    private RecordAudioManager.SpectrumListenr lister;
    private String waveFilePath;
    private String m4aFilePath;
    private String effectParams;
    private int captureLevel;
    private boolean sending;
    private boolean wavePaused;

    public AudioSender(VideoEngine engine) {
        this.engine = engine;
    }

    public void setAudioParams(int bits, int channels, int sampleRate) {}

    public void setSpectrumLister(RecordAudioManager.SpectrumListenr lister) {
        this.lister = lister;
    }

    public void setWaveFilePath(String path, int rate) {
        waveFilePath = path;
    }

    public void setM4aFilePath(String path, int rate) {
        m4aFilePath = path;
    }

    public void setAudioEffectParams(String params) {
        effectParams = params;
    }

    public void setCaptureAudioLevel(int level) {
        captureLevel = level;
    }

    public void pauseRecordWaveFile(boolean pause) {
        wavePaused = pause;
    }

    public void startSend(int mode, int aec, int bitrate) {
        sending = true;
    }

    public void stopSend() {
        sending = false;
    }

    public void release() {
        lister = null;
    }
}
