/*
 * Declares the first recharge post event, a UserTrack carrying only a recharge path, empty by
 * default.
 */
package com.galleza.lovemeet.track

import com.quavatro.inke.base.track.LogType

import track.core.TrackEvent

@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "first_recharge_post", md_etype = LogType.Action)
class FirstChargePostTrack(
    val recharge_path: String = ""
) : UserTrack()
