/*
 * Writes each video event code to the logger as a Drawer.onVideoEvent() message, without acting on
 * it.
 */
package com.galleza.lovemeet.link

import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.meelivevideo.VideoEvent

/* 视频事件的 log */
internal object VideoEventLogger : VideoEvent.EventListener {
    override fun onVideoEvent(event: Int) {
        Logger.log(makeLogMsg("Drawer.onVideoEvent():$event"))
    }
}
