/*
 * Controls the single AudioSender bound to the VideoEngine instance, for live sending and for
 * writing WAV or M4A files. The start methods configure the sender with the same audio parameters
 * and pass a flag taken from the device adaptation config. They differ only in the first startSend
 * argument (4 or 2) and in whether a WAV path is set before sending starts. The other methods
 * change the output paths or effect parameters of the current sender and do nothing when there is
 * none.
 */
package com.quavatro.meelivevideo;

import android.text.TextUtils;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;

/**
 * Holds at most one AudioSender. openAudioRecorder and startRecordAudio close the current one and
 * create a new one on every call.
 */
public class RecordAudioManager {
    public AudioSender mAudioSender;
    /**
     * Only stored; it reaches a sender when one is next created, not the sender already running.
     */
    public SpectrumListenr mLister;
    public boolean useAecRec = false;

    public interface SpectrumListenr {
        void AudioPower(int i, long j);
    }

    /**
     * Stops sending and clears the WAV path before releasing, then drops the reference;
     * stopRecordAudio does the same.
     */
    public void closeAudioRecorder() {
        if (this.mAudioSender != null) {
            this.mAudioSender.stopSend();
            this.mAudioSender.setWaveFilePath(null, 0);
            this.mAudioSender.release();
            this.mAudioSender = null;
        }
    }

    public void openAudioRecorder() {
        closeAudioRecorder();
        this.mAudioSender = new AudioSender(VideoEngine.getInst());
        if (this.mLister != null) {
            this.mAudioSender.setSpectrumLister(this.mLister);
        }
        // True only when the config value is exactly 1; it becomes the second startSend argument.
        this.useAecRec = AdaptConfigMgr.getInstance().getDeviceUseJavaRecord() == 1;
        int i = this.useAecRec ? 1 : 0;
        new StringBuilder("useAec:").append(this.useAecRec);
        this.mAudioSender.setAudioParams(16, 2, 44100);
        this.mAudioSender.startSend(4, i, 32000);
    }

    public void pauseRecordAudio(boolean pause) {
        if (this.mAudioSender != null) {
            this.mAudioSender.pauseRecordWaveFile(pause);
        }
    }

    public void setSpectrumLister(SpectrumListenr lister) {
        this.mLister = lister;
    }

    /**
     * Types 0 to 5 differ only in reverb (6, 0, 1, 3, 5, 1), and type 5 also sets reverbvalue 1
     * instead of 50. Type 2 sends
     * "denoise=true&reverb=1&reverbvalue=50&MicBass=1&bright=45&pcmpath=" plus effectFile. Any
     * other type changes nothing.
     */
    public void setVoiceEnvironment(int type, String effectFile) {
        if (this.mAudioSender == null) {
            return;
        }
        if (type == 0) {
            this.mAudioSender.setAudioEffectParams("denoise=true" + "&reverb=" + 6 + "&reverbvalue=" + 50 + "&MicBass=" + 1 + "&bright=" + 45 + "&pcmpath=" + effectFile);
        } else if (type == 1) {
            this.mAudioSender.setAudioEffectParams("denoise=true" + "&reverb=" + 0 + "&reverbvalue=" + 50 + "&MicBass=" + 1 + "&bright=" + 45 + "&pcmpath=" + effectFile);
        } else if (type == 2) {
            this.mAudioSender.setAudioEffectParams("denoise=true" + "&reverb=" + 1 + "&reverbvalue=" + 50 + "&MicBass=" + 1 + "&bright=" + 45 + "&pcmpath=" + effectFile);
        } else if (type == 3) {
            this.mAudioSender.setAudioEffectParams("denoise=true" + "&reverb=" + 3 + "&reverbvalue=" + 50 + "&MicBass=" + 1 + "&bright=" + 45 + "&pcmpath=" + effectFile);
        } else if (type == 4) {
            this.mAudioSender.setAudioEffectParams("denoise=true" + "&reverb=" + 5 + "&reverbvalue=" + 50 + "&MicBass=" + 1 + "&bright=" + 45 + "&pcmpath=" + effectFile);
        } else if (type == 5) {
            this.mAudioSender.setAudioEffectParams("denoise=true" + "&reverb=" + 1 + "&reverbvalue=" + 1 + "&MicBass=" + 1 + "&bright=" + 45 + "&pcmpath=" + effectFile);
        }
    }

    public void startAudioRecorder(String filePath, int rate) {
        // Ignored when the path consists only of digits (such as "123"), when rate is not
        // positive, or when no sender exists.
        if (!(TextUtils.isDigitsOnly(filePath) || rate <= 0 || this.mAudioSender == null)) {
            this.mAudioSender.setWaveFilePath(filePath, rate);
        }
    }

    public void startM4aRecorder(String filePath, int rate) {
        if (!(TextUtils.isDigitsOnly(filePath) || rate <= 0 || this.mAudioSender == null)) {
            this.mAudioSender.setM4aFilePath(filePath, rate);
        }
    }

    public void startRecordAudio(String wavPath, int rate) {
        new StringBuilder("WavPath:").append(wavPath);
        closeAudioRecorder();
        this.mAudioSender = new AudioSender(VideoEngine.getInst());
        if (this.mLister != null) {
            this.mAudioSender.setSpectrumLister(this.mLister);
        }
        this.useAecRec = AdaptConfigMgr.getInstance().getDeviceUseJavaRecord() == 1;
        int i = this.useAecRec ? 1 : 0;
        new StringBuilder("useAec:").append(this.useAecRec);
        this.mAudioSender.setAudioParams(16, 2, 44100);
        // The WAV path is set before startSend, unlike openAudioRecorder, which starts without a
        // file.
        this.mAudioSender.setWaveFilePath(wavPath, rate);
        this.mAudioSender.startSend(2, i, 32000);
    }

    /**
     * Stops only WAV writing; the sender keeps running.
     */
    public void stopAudioRecorder() {
        if (this.mAudioSender != null) {
            this.mAudioSender.setWaveFilePath(null, 0);
        }
    }

    public void stopM4aRecorder() {
        if (this.mAudioSender != null) {
            this.mAudioSender.setM4aFilePath(null, 0);
        }
    }

    public void stopRecordAudio() {
        if (this.mAudioSender != null) {
            this.mAudioSender.stopSend();
            this.mAudioSender.setWaveFilePath(null, 0);
            this.mAudioSender.release();
            this.mAudioSender = null;
        }
    }
}
