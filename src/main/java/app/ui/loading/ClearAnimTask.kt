/*
 * Posts Spine event 3 when run; SpineView.clearAnim queues it on the GL thread.
 */
package app.ui.loading

import org.cocos2dx.lib.SpineEventManager

object ClearAnimTask : Runnable {
    override fun run() {
        SpineEventManager.ins().postEvent(3)
    }
}
