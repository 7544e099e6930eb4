/*
 * Static helpers that create and delete GL textures and framebuffer objects, and bind a
 * framebuffer. A framebuffer is made by attaching an existing 2D texture as colour attachment 0,
 * so drawing into it fills that texture. Names travel as single-element int arrays, which the
 * delete helpers hand straight to GL.
 */
package com.quavatro.inke.neptune;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class NEFramebuffer {

    /**
     * The new framebuffer is still bound when this returns, so callers bind the target they need
     * before drawing.
     */
    public static int[] createFrameBuffer(int textureId) {
        int[] fbo = new int[1];
        // create a frame buffer object
        GLES20.glGenFramebuffers(1, fbo, 0);

        // 绑定渲染目标到GL_TEXTURE_2D
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // 绑定到fbo
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);

        // 将GL_TEXTURE_2D映射到fbo
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);

        // 解绑GL_TEXTURE_2D on FBO
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return fbo;
    }

    public static void bindFrameBuffer(int frameBufferId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
    }

    public static int[] createTexture2D(int width, int height) {
        return createTexture(GLES20.GL_TEXTURE_2D, width, height);
    }

    public static int[] createTextureEXT(int width, int height) {
        return createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, width, height);
    }

    public static int[] createTexture(int type, int width, int height) {
        int[] ret = {0};
        GLES20.glGenTextures(1, ret, 0);

        // Zero is never a valid texture name, so a non-positive result means generation failed,
        // and the method throws instead of returning it.
        if (ret[0] <= 0) {
            throw new RuntimeException("NE Java Error: invalid GL texture id generated");
        }

        GLES20.glBindTexture(type, ret[0]);

        // Linear filtering and clamp-to-edge wrapping are set for both texture types; external OES
        // textures accept only these wrap modes.
        GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // For 2D textures, allocates RGBA storage without initial pixels; 1280x720 at 4 bytes
        // per pixel takes 3,686,400 bytes. External textures get their storage from the producer.
        if (type == GLES20.GL_TEXTURE_2D) {
            GLES20.glTexImage2D(type, 0, GLES20.GL_RGBA, width, height,
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }

        GLES20.glBindTexture(type, 0);

        return ret;
    }

    /**
     * A null array is skipped, and only the first element is deleted.
     */
    public static void destroyTexture(int[] texID) {
        if (null != texID) {
            GLES20.glDeleteTextures(1, texID, 0);
        }
    }

    public static void destroyFrameBuffer(int[] fbo) {
        if (null != fbo) {
            GLES20.glDeleteFramebuffers(1, fbo, 0);
        }
    }
}
