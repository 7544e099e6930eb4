// Stand-in for the media engine's EGL helper (not in the first commit): the GL error check.
package com.quavatro.meelivevideo.meishe;

import sensetime.glutils.GlUtil;

public class EGLHelper {

    public static void checkGlError(String op) {
        GlUtil.checkGlError(op);
    }
}
