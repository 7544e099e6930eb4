package com.galleza.lovemeet.track

import com.quavatro.inke.base.track.LogType

import track.core.TrackEvent

/**
 * Event recharge_result: how one payment of a charge package ended (result 1 paid, 2 failed,
 * 3 cancelled), with the pay SDK's status and message.
 */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "recharge_result", md_etype = LogType.Action)
class ChargeResultTrack(
    val recharge_id: String = "",
    val pay_type: String = "",
    val result: String = "",
    val err_code: String = "",
    val err_msg: String = "",
    val first_recharge: String = "",
    val recharge_path: String = ""
) : UserTrack()
