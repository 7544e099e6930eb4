/*
 * Builds NV21 frames from image files: a file is decoded to a Bitmap, optionally overlaid with a
 * second image stretched to its size, rotated 90 degrees, scaled to the target size, and its ARGB
 * pixels are converted to NV21 bytes. rotateBitmap and scaleBitmap recycle their input whenever
 * they return a new bitmap, so a bitmap passed to them must not be used afterwards; mergeBitmap
 * leaves its inputs alone.
 */
package com.quavatro.meelivevideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PngTools {
    /**
     * Reads only from a file path through FileInputStream, so a missing file throws
     * FileNotFoundException; an undecodable file yields null. A failure to close the stream is
     * ignored.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(url);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The image is rotated 90 degrees, then scaled to exactly width x height. The output holds
     * width*height luma bytes plus width*height/2 interleaved chroma bytes; for 720x1280 that is
     * 921600 + 460800 = 1382400.
     * Returns null if the file does not decode.
     */
    public static byte[] GetNV21(int width, int height, String url) throws FileNotFoundException {
        Bitmap bmBackGround = GetLocalOrNetBitmap(url);
        byte[] yuv = null;
        if (bmBackGround == null) {
            return null;
        }
        if (bmBackGround != null) {
            // rotateBitmap frees bmBackGround and scaleBitmap frees rotateBm, so only scaleBm is
            // left to recycle.
            Bitmap rotateBm = rotateBitmap(bmBackGround, 90.0f);
            Bitmap scaleBm = scaleBitmap(rotateBm, width, height);
            int[] argb = new int[(width * height)];
            // The stride width matches the scaled width, so argb is filled exactly.
            scaleBm.getPixels(argb, 0, width, 0, 0, scaleBm.getWidth(), scaleBm.getHeight());
            yuv = new byte[((width * height) * 3 / 2)];
            encodeYUV420SP(yuv, argb, width, height);
            scaleBm.recycle();
        }
        return yuv;
    }

    /**
     * Integer RGB-to-YUV conversion in studio range. White (255,255,255) gives Y =
     * ((220*255+128)>>8)+16 = 235, U = V = 128; black gives Y 16, U = V 128. yuv420sp must hold
     * width*height*3/2 bytes.
     */
    public static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        int yIndex = 0;
        int uvIndex = (width * height) + 0;
        int a = 0;
        for (int j = 0; j < height; j++) {
            int i = 0;
            while (i < width) {
                // The alpha byte is ignored.
                int r = (argb[a] & 16711680) >> 16;
                int g = (argb[a] & 65280) >> 8;
                int b = (argb[a] & 255) >> 0;
                int y = (((r * 66) + (g * 129)) + (b * 25)) + 128;
                int luma = ((y >> 8) + 16) >> 0;
                int u = (((((-38 * r) - (g * 74)) + (b * 112)) + 128) >> 8) + 128;
                int v = (((((r * 112) - (94 * g)) - (b * 18)) + 128) >> 8) + 128;
                yuv420sp[yIndex] = (byte) (luma < 0 ? 0 : luma > 255 ? 255 : luma);
                // NV21: interleaved V then U, one pair per 2x2 block
                if (j % 2 == 0) {
                    // Uses the flat pixel index a, not the column; with an even width, a has the
                    // parity of i on each row. Each even row then writes width/2 V,U pairs from
                    // the top-left pixel of each 2x2 block, with no averaging, filling the chroma
                    // area exactly.
                    if (a % 2 == 0) {
                        int uIndex = uvIndex + 1;
                        yuv420sp[uvIndex] = (byte) (v < 0 ? 0 : v > 255 ? 255 : v);
                        uvIndex = uIndex + 1;
                        yuv420sp[uIndex] = (byte) (u < 0 ? 0 : u > 255 ? 255 : u);
                    }
                }
                a++;
                i++;
                yIndex++;
            }
        }
    }

    /**
     * The front image is stretched to the back's size and drawn over it from the top-left corner;
     * the result uses the back's config.
     */
    public static Bitmap mergeBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), backBitmap.getConfig());
        if (newBitmap != null) {
            Canvas canvas = new Canvas(newBitmap);
            Matrix backMatrix = new Matrix();
            canvas.drawBitmap(backBitmap, backMatrix, null);
            canvas.drawBitmap(scaleBitmap(frontBitmap, backBitmap.getWidth(), backBitmap.getHeight()), 0.0f, 0.0f, null);
        }
        return newBitmap;
    }

    /**
     * The matrix form of createBitmap fits the output to the rotated bounds, so at 90 degrees a
     * 1280x720 source becomes 720x1280.
     */
    public static Bitmap rotateBitmap(Bitmap bmp, float rotate) {
        if (bmp == null) {
            return null;
        }
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate);
        Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, false);
        // createBitmap can hand back the source itself; it is recycled only when a new bitmap was
        // made.
        if (resizedBitmap.equals(bmp)) {
            return resizedBitmap;
        }
        bmp.recycle();
        return resizedBitmap;
    }

    /**
     * Scale factors are computed per axis, so aspect ratio is not kept: 1280x720 to 360x640 scales
     * by 0.28125 and about 0.889.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / ((float) width), ((float) newHeight) / ((float) height));
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (!newBM.equals(origin) && !origin.isRecycled()) {
            origin.recycle();
        }
        return newBM;
    }

    /**
     * Both files must decode, or the result is null. The mark is merged before rotating, so it
     * turns with the background.
     */
    public static byte[] GetNV21(int width, int height, String url, String markUrl) throws FileNotFoundException {
        Bitmap bmBackGround = GetLocalOrNetBitmap(url);
        Bitmap bmFront = GetLocalOrNetBitmap(markUrl);
        byte[] yuv = null;
        if (!(bmBackGround == null || bmFront == null)) {
            Bitmap result = mergeBitmap(bmBackGround, bmFront);
            if (result != null) {
                Bitmap rotateBm = rotateBitmap(result, 90.0f);
                Bitmap scaleBm = scaleBitmap(rotateBm, width, height);
                int[] argb = new int[(width * height)];
                scaleBm.getPixels(argb, 0, width, 0, 0, scaleBm.getWidth(), scaleBm.getHeight());
                yuv = new byte[((width * height) * 3 / 2)];
                encodeYUV420SP(yuv, argb, width, height);
                scaleBm.recycle();
                // The merged bitmap was already freed inside rotateBitmap, so only the decoded
                // background is recycled here.
                bmBackGround.recycle();
            }
        }
        return yuv;
    }
}
