/*
 * Defines the real-time quality tracking event "link_mic_finish", sent without path info, with
 * user id, live, result, a type defaulting to 0 and a source string defaulting to empty.
 */
package com.galleza.lovemeet.link.track

import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

@TrackEvent(md_eid = "link_mic_finish", md_etype = LogType.Quality, isCarryPathInfo = false, isRealTime = true)
class LinkFinishTrack constructor(val uid: Int,
                                  val live: String,
                                  val result: Int,
                                  val type: Int = 0,
                                  val from: String = ""
) : LinkTrack {

  /**
   * Three hang-up reason texts: the user ended the call, an incoming phone call ended it, or the
   * link time ran out.
   */
  companion object {
    const val REASON_INITIATIVE = "用户主动挂断"
    const val REASON_INCOMING_CALL = "有电话呼入挂断"
    const val REASON_TIMEOUT = "连麦时间结束挂断"
  }
}
