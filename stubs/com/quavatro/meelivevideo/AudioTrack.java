// Stand-in for the media engine's native playback tap: the mixed tracks' audio goes nowhere.
package com.quavatro.meelivevideo;

public class AudioTrack {
    public static void AudioPlayDataCallback(byte[] data, int offset, int size) {}
}
