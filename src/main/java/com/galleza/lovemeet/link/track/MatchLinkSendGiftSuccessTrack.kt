package com.galleza.lovemeet.link.track

import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** A gift sent in a matched voice call. */
@TrackEvent(md_eid = "match_link_send_gift_success", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = false)
class MatchLinkSendGiftSuccessTrack(
    val sendId: String,
    val receiverId: String,
    val giftId: String,
    val giftName: String?
) : LinkTrack
