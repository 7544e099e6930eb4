/*
 * Declares the user level click event; it implements IUpdateTracker rather than a track base
 * class, and client defaults to android.
 */
package com.galleza.lovemeet.track

import com.quavatro.inke.base.track.LogType

import track.core.TrackEvent

@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "user_level_click", md_etype = LogType.Click)
class UserLevelClickTrack(
    val up_id: Int,
    val type: String,
    val client: String = "android"
) : IUpdateTracker
