// Stand-in for the media engine's watermark loader (obfuscated package): a picture file, or else the given bitmap, into a GL texture.
package j.u.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureLoader {

    /** Returns the texture id and the picture's width and height, or null with no picture. */
    public static int[] loadWaterMarkTexture(Context context, String path, Bitmap bitmap) {
        Bitmap picture = path != null ? BitmapFactory.decodeFile(path) : null;
        if (picture == null) {
            picture = bitmap;
        }
        if (picture == null) {
            return null;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, picture, 0);
        return new int[] {ids[0], picture.getWidth(), picture.getHeight()};
    }
}
