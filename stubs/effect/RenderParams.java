// Stand-in for the beauty render kit's frame parameters (not in the first commit): the frame's size, format, turn and the screen's size.
package effect;

public class RenderParams {
    public int width;
    public int height;
    public int imageFormat;
    public int orientation;
    public int screenWidth;
    public int screenHeight;
    public int displayMode;
    public int faceCountLimit;
    public int sceneMode;
    public boolean mirror;
    public boolean isFrontCamera;

    public RenderParams(int width, int height, int imageFormat, int orientation, int screenWidth, int screenHeight) {
        this.width = width;
        this.height = height;
        this.imageFormat = imageFormat;
        this.orientation = orientation;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
}
