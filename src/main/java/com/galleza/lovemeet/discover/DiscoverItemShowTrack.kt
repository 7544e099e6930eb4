package com.galleza.lovemeet.discover

import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** The discover list's rows in view: each user with its 1-based position. */
@TrackEvent(md_etype = LogType.Action, md_eid = "discovery_item_show", isCarryPathInfo = false, isRealTime = false)
class DiscoverItemShowTrack : IDiscoverTracker {
    val infos = mutableListOf<DiscoverItemData>()
}

class DiscoverItemData(val uid: String, val pos: String) : IDiscoverTracker
