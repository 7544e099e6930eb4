// Stand-in for the GL texture drawer (not in the first commit): no shaders here, so a drawn texture passes on unchanged.
package gl.util.texture;

public class TextureDrawer {

    public TextureDrawer(float[] vertices, float[] texCoords, boolean isOes) {
    }

    public void setSize(int width, int height) {
    }

    /** Returns the texture the frame is in: the given one. */
    public int drawToTexture(int textureId, float[] texMatrix, int offset, int width, int height, int rotation) {
        return textureId;
    }

    public void release() {
    }
}
