// Stand-in for the media engine's YUV helpers (not in the first commit): RGBA pixels to planar YUV 4:2:0.
package com.quavatro.meelivevideo;

public class YUVTools {

    /** rgba holds 4 bytes a pixel (R, G, B, A); yuv gets the Y plane, then U, then V, each chroma plane a quarter. */
    public static void ARGBToYUV420(byte[] rgba, byte[] yuv, int width, int height) {
        int frame = width * height;
        int u = frame;
        int v = frame + frame / 4;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = (j * width + i) * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                yuv[j * width + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv[u++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[v++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
