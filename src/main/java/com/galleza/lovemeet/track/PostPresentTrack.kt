package com.galleza.lovemeet.track

import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** Event post_present: the posts a timeline list shows. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "post_present", md_etype = LogType.Visit)
class PostPresentTrack : AppTrack() {
    val list = ArrayList<PostBasic>()
}
