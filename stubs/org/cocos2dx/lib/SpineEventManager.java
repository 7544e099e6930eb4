// Stand-in for cocos2d-x's Spine event queue (cocos2d-x is not served): hands play requests to the live view, which draws nothing.
package org.cocos2dx.lib;

import java.util.List;

/** Events to the Spine engine: 1 plays a bundle, 3 clears what plays. */
public final class SpineEventManager {

    private static final SpineEventManager INSTANCE = new SpineEventManager();

    private Cocos2dxView view;

    public static SpineEventManager ins() {
        return INSTANCE;
    }

    synchronized void attach(Cocos2dxView view) {
        this.view = view;
    }

    synchronized void detach(Cocos2dxView view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    public void postEvent(int type) {
        postEvent(type, null, null);
    }

    public synchronized void postEvent(int type, String path, List<SpineHeadEntity> entities) {
        if (type == 1 && view != null && path != null && !view.isPaused()) {
            view.play(path);
        }
    }
}
