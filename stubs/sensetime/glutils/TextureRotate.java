// Stand-in for the SenseTime sample's texture rotator (not in the first commit): no shaders here, so a texture passes on unturned.
package sensetime.glutils;

public class TextureRotate {
    private boolean initialized;

    public void init(int width, int height, boolean isOes, boolean flipX, boolean flipY) {
        initialized = true;
    }

    public boolean isInit() {
        return initialized;
    }

    public int render(int textureId, int orientation) {
        return textureId;
    }

    public void release() {
        initialized = false;
    }
}
