// Stand-in for the Meishe audio/video editor the engine wraps (SDK not served): plays nothing, and "compiles" by writing the voice as it is, without mixing the music in.
package com.quavatro.meelivevideo.meishe;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FastVideoEditor {

    public interface PlayBackListener {
        void onPlayBackFinished();

        void onPlayBackProcess(long playedTime);
    }

    public static void initContext(Context context, String license) {
    }

    public static void closeContext() {
    }

    public FastVideoEditor(Context context) {
    }

    public void createAudioTimeline(View window, String coverPath, String[] paths) {
    }

    public void addBGM(String path, long inPoint) {
    }

    public void setAudioVolume(float volume) {
    }

    public void setBGVolume(float volume) {
    }

    public void setPlayBackListener(PlayBackListener listener) {
    }

    public void playAudio() {
    }

    public void playAudio(long from) {
    }

    public void stop() {
    }

    public void release() {
    }

    /** Writes the voice to audioPath; videoPath is not written. */
    public void compileAudio(String voicePath, String videoPath, String audioPath) {
        try {
            Files.copy(new File(voicePath).toPath(), new File(audioPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("compile failed: " + voicePath, e);
        }
    }
}
