// Stand-in for the beauty render kit's render service (not in the first commit): sets up and runs a beauty engine's frame work through its callback.
package effect;

import com.eagle.FaceDetect;
import com.sensetime.stmobile.model.STHumanAction;

public abstract class RenderCallbackProvider {

    private boolean enabled;
    private RenderParams params;
    private RenderParams extraParams;

    public void setRenderListener(StRenderStateListener listener) {
        onRenderListenerSet(listener);
    }

    public void setRenderParams(RenderParams params) {
        this.params = params;
        onParamsInit(params);
    }

    public void setExtraRenderParams(RenderParams extraParams) {
        this.extraParams = extraParams;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Sets up the engine's detection and, on the current GL context, its textures. */
    public void init(RenderParams params) {
        RenderParams p = params != null ? params : this.params;
        onCommonCtxInit(p);
        onGlContextCreated(p);
    }

    public boolean isInitialized() {
        return isBeautifyReadyCb() || isFilterReadyCb();
    }

    public int processYuv(byte[] yuv, int textureId, boolean isTexture) {
        return enabled ? processFrame(yuv, textureId, isTexture) : textureId;
    }

    public int processTexture(int textureId) {
        return enabled ? processTextureOnly(textureId) : textureId;
    }

    public abstract void onRenderListenerSet(StRenderStateListener listener);

    public abstract void setHumanActionDetectFlag(boolean detectFlag);

    public abstract void onParamsInit(RenderParams params);

    public abstract boolean shouldDetectHumanAction();

    public abstract void release();

    public abstract void onSizeChanged(int width, int height);

    public abstract void onCommonCtxInit(RenderParams params);

    public abstract void onGlContextCreated(RenderParams params);

    public abstract STHumanAction detectHumanAction(byte[] nv21);

    public abstract int processFrame(byte[] nv21, int textureId, boolean isTexture);

    public abstract int processTextureOnly(int textureId);

    public abstract int processFaceDetect(FaceDetect detectEngine, int textureId);

    public abstract int processBytes(byte[] bytes, int textureId);

    public abstract boolean isBeautifyReadyCb();

    public abstract boolean isFilterReadyCb();

    public abstract STHumanAction getLastHumanAction();

    /** The engine's side of the service. */
    public abstract static class RenderCallback extends RenderCallbackProvider {
    }
}
