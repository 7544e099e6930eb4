/*
 * Declares the first recharge click event, a UserTrack whose click type and recharge path default
 * to empty.
 */
package com.galleza.lovemeet.track

import com.quavatro.inke.base.track.LogType

import track.core.TrackEvent

@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "first_recharge_click", md_etype = LogType.Action)
class FirstChargeClickTrack(
    val click_type: String = "",
    val recharge_path: String = ""
) : UserTrack()
