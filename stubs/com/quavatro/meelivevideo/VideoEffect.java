// Stand-in for the media engine's effect helper (its native library is absent): reads a media file's length from a WAV header and a video's first frame through the platform's retriever.
package com.quavatro.meelivevideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class VideoEffect {

    /** The length in milliseconds of a PCM WAV file; 0 for any other file or none. */
    public static long getVideoDuration(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] header = new byte[44];
            file.readFully(header);
            if (header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F') {
                return 0;
            }
            long byteRate = le(header, 28);
            long dataSize = le(header, 40);
            return byteRate == 0 ? 0 : dataSize * 1000 / byteRate;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Saves the first frame of the video at [path] as a PNG at [out]; false when none could be read. */
    public static boolean obtainVideoFirstFrame(String path, String out) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            return frame != null && frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long le(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }

    /** Loads the GLES 3 entry points for pixel buffer reads; the native library is absent, so none load (0). */
    public static int glLoadGlesV3() {
        return 0;
    }

    public static void glBufferDataPBO(int handle, int target, int size, int data, int usage) {
    }

    public static void glReadPixelsPBO(int handle, int x, int y, int width, int height, int format, int type, int offset) {
    }
}
