package com.galleza.lovemeet.link.track

import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** One call request and its result (1 sent, 4 refused), by link type. */
@TrackEvent(md_eid = "link_mic_request", md_etype = LogType.Quality, isCarryPathInfo = false, isRealTime = true)
class LinkRequestTrack constructor(val uid: Int = 0,
                                   val live: String? = null,
                                   val result: Int,
                                   val type: Int = 0
) : LinkTrack
