/*
 * Declares the post click event on top of BaseTimelineTrack; callers set entry to one of the
 * companion source constants.
 */
package com.galleza.lovemeet.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

import app.feed.track.timeline.BaseTimelineTrack
import track.core.TrackEvent

@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "post_click", md_etype = LogType.Click)
class PostClickTrack : BaseTimelineTrack(), ProguardKeep {

    companion object {
        // 推荐页进入
        const val POST_CLICK_FROM_RECOMMEND = 1
        // 用户主页进入
        const val POST_CLICK_FROM_USER_PAGE = 2
    }

    /**
     * Stays -1 when no entry source was set; the valid sources are 1 and 2.
     */
    var entry: Int = -1

}
