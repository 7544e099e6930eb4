// Stand-in for the SenseTime sample's GL helpers (not in the first commit): texture and framebuffer making and the GL error check.
package sensetime.glutils;

import android.opengl.GLES20;
import android.util.Log;

public class GlUtil {

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GlUtil", op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static int generateTexture(int target) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(target, ids[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    /** Makes each texture of ids, width by height RGBA. */
    public static void initEffectTexture(int width, int height, int[] ids, int target) {
        for (int i = 0; i < ids.length; i++) {
            ids[i] = generateTexture(target);
            GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    /** A framebuffer drawing into the texture, left bound. */
    public static int generateFrameBuffer(int textureId) {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        return ids[0];
    }
}
