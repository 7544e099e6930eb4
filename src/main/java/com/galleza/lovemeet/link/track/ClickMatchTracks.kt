package com.galleza.lovemeet.link.track

import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** The user [uid] tapped the discover page's voice match button. */
@TrackEvent(md_eid = "link_voice_match_click", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = false)
class ClickVoiceMatchTrack(val uid: String) : LinkTrack

/** The user [uid] tapped the discover page's video match button. */
@TrackEvent(md_eid = "link_video_match_click", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = false)
class ClickVideoMatchTrack(val uid: String) : LinkTrack
