// Stand-in for the media engine's texture drawer (obfuscated package): there are no shaders here, so a draw leaves the surface as it was.
package j.u.a;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class GlDrawer {
    private final boolean isOes;

    public GlDrawer(float[] vertices, float[] texCoords, boolean isOes) {
        this.isOes = isOes;
    }

    /** A texture for the camera or screen frames to arrive in. */
    public int createTexture() {
        int target = isOes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(target, ids[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        return ids[0];
    }

    public void draw(int textureId, int markTextureId, float[] mvpMatrix, float[] texMatrix, float[] markMatrix, int offset) {
    }

    public void release() {
    }
}
