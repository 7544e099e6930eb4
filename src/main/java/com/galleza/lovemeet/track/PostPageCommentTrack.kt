package com.galleza.lovemeet.track

import app.feed.track.timeline.BaseTimelineTrack
import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** Event post_page_comment: a comment sent on the post screen. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "post_page_comment", md_etype = LogType.Click)
class PostPageCommentTrack : BaseTimelineTrack() {
    var comment_id: String = ""
}
