package com.galleza.lovemeet.link.track

import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** The user [uid] entered the voice match pool. */
@TrackEvent(md_eid = "link_match_enter", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = false)
class EnterGroupTrack(val uid: String) : LinkTrack

/** The user [uid] entered the video match pool. */
@TrackEvent(md_eid = "link_video_match_enter", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = false)
class EnterVideoGroupTrack(val uid: String) : LinkTrack
