/*
 * Defines the real-time quality event "link_mic_response" without path info; only result is
 * required, and live defaults to "0" but accepts null.
 */
package com.galleza.lovemeet.link.track

import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

@TrackEvent(md_eid = "link_mic_response", md_etype = LogType.Quality, isCarryPathInfo = false, isRealTime = true)
class LinkResponseTrack constructor(val uid: Int = 0,
                                    val live: String? = "0",
                                    val result: Int,
                                    val type : Int = 0
) : LinkTrack
