/*
 * Action event for a change-script click, carrying the current script_id and background_id, both
 * empty by default.
 */
package com.galleza.lovemeet.voice.track

import app.core.common.account.user.UserManager
import track.core.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Flagged non-real-time and without path info.
 */
@TrackEvent(md_eid = "change_script_click", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = false)
class ScriptChangeTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
