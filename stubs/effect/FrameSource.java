// Stand-in for the beauty render kit's frame shader stage (not in the first commit): no shaders here, so textures pass through unchanged and camera bytes give no texture.
package effect;

import java.nio.ByteBuffer;

public class FrameSource {
    public boolean isNotNv21;
    public int width;
    public int height;
    public int screenWidth;
    public int screenHeight;
    public int orientation;
    public boolean mirror;

    public void setSize(boolean isNotNv21, int width, int height, int screenWidth, int screenHeight) {
        this.isNotNv21 = isNotNv21;
        this.width = width;
        this.height = height;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setOrientation(int orientation, boolean mirror) {
        this.orientation = orientation;
        this.mirror = mirror;
    }

    public int prepareTexture(int textureId) {
        return textureId;
    }

    public int processTexture(int textureId, boolean isOes) {
        return textureId;
    }

    /** Returns -1: no texture is uploaded here. */
    public int loadImageTexture(boolean isNotNv21, ByteBuffer image, int[] textureIds) {
        return -1;
    }
}
