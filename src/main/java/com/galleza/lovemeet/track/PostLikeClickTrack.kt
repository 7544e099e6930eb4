package com.galleza.lovemeet.track

import app.feed.track.timeline.BaseTimelineTrack
import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** Event post_like_click: a post liked. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "post_like_click", md_etype = LogType.Click)
class PostLikeClickTrack : BaseTimelineTrack()
