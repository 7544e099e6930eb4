/*
 * Declares the recharge page post event, a UserTrack whose two string fields default to empty.
 */
package com.galleza.lovemeet.track

import com.quavatro.inke.base.track.LogType

import track.core.TrackEvent

@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "recharge_page_post", md_etype = LogType.Action)
class ChargePostTrack(
    val first_recharge: String = "",
    val recharge_path: String = ""
) : UserTrack()
