package com.galleza.lovemeet.track

import app.feed.track.timeline.BaseTimelineTrack
import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** Event post_chat_click: greet or chat tapped on a post; tap says where. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "post_chat_click", md_etype = LogType.Click)
class PostChatClickTrack : BaseTimelineTrack() {
    var tap: Int = 0
}
