// Stand-in for cocos2d-x's Spine view (cocos2d-x is not served): a blank child view, no renderer; an animation it is asked to play ends at once.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Puts a blank view into the given group, where the engine's surface would stand, and registers
 * with {@link SpineEventManager}, which hands it the animations to play. The "GL thread" is the
 * main thread here.
 */
public class Cocos2dxView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout viewGroup;
    private final View surface;
    private boolean paused;

    public Cocos2dxView(Context context, FrameLayout viewGroup, int contentHeight) {
        this.viewGroup = viewGroup;
        surface = new View(context);
        viewGroup.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        SpineEventManager.ins().attach(this);
    }

    /** Told by the engine when an animation has played to its end. */
    public void animComplete(String filepathName) {
    }

    /** The engine's own log lines. */
    public void log(String logString) {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void runOnGLThread(Runnable task) {
        handler.post(task);
    }

    /** Leaves the engine: the view is taken out of its group and plays no more. */
    public void doExitView() {
        SpineEventManager.ins().detach(this);
        viewGroup.removeView(surface);
    }

    void play(String path) {
        // Nothing is drawn, so the animation is over as soon as it starts.
        handler.post(() -> animComplete(path));
    }
}
