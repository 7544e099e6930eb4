/*
 * Declares the user level up visit event for an up_id, with client defaulting to android.
 */
package com.galleza.lovemeet.track

import com.quavatro.inke.base.track.LogType

import track.core.TrackEvent

@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "user_level_up", md_etype = LogType.Visit)
class UserLevelUpTrack(
    val up_id: Int,
    val client: String = "android"
) : IUpdateTracker
