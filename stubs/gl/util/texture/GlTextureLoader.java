// Stand-in for the GL texture loader (not in the first commit): a picture file into a GL texture.
package gl.util.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import j.u.a.TextureLoader;

public class GlTextureLoader {

    /** Returns the texture id, the picture's width and height, or null when there is no picture. */
    public static int[] loadTexture(Context context, String path, Bitmap bitmap) {
        return TextureLoader.loadWaterMarkTexture(context, path, bitmap);
    }

    public static void deleteTexture(int textureId) {
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
    }
}
