// Stand-in for the Zego live-room SDK: a room that publishes and plays streams without media, so calls connect and carry none and every sound level reads as silence.
package com.zego.zegoliveroom;

import com.zego.zegoavkit2.videocapture.ZegoVideoCaptureFactory;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** One engine instance: the streams it plays. */
public class ZegoLiveRoom {
    private static boolean testEnv;
    private static boolean externalRender;

    private final Set<String> playing = Collections.synchronizedSet(new LinkedHashSet<>());

    public static void setTestEnv(boolean on) {
        testEnv = on;
    }

    public static void enableExternalRender(boolean on) {
        externalRender = on;
    }

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory) {
    }

    public static void setVideoFilterFactory(ZegoVideoFilterFactory factory) {
    }

    public boolean startPublishing(String streamId, String title, int flag) {
        return true;
    }

    public boolean stopPublishing() {
        return true;
    }

    public boolean startPlayingStream(String streamId, Object view) {
        return playing.add(streamId);
    }

    public boolean stopPlayingStream(String streamId) {
        return playing.remove(streamId);
    }

    public boolean isPlayingStream(String streamId) {
        return playing.contains(streamId);
    }

    public boolean enableMic(boolean on) {
        return true;
    }

    public boolean enableSpeaker(boolean on) {
        return true;
    }

    public boolean enableCamera(boolean on) {
        return true;
    }

    public boolean setFrontCam(boolean front) {
        return true;
    }

    /** The captured sound level: no microphone here, so silence. */
    public boolean enablePreviewMirror(boolean on) {
        return true;
    }

    public float getCaptureSoundLevel() {
        return 0f;
    }

    /** A played stream's sound level: no media arrives, so silence. */
    public float getSoundLevelOfStream(String streamId) {
        return 0f;
    }

    public boolean unInitSDK() {
        playing.clear();
        return true;
    }
}
