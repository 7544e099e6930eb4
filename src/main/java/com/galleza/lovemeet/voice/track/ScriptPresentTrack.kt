/*
 * Action event for a script being shown, with the same three fields as the other voice-card
 * events.
 */
package com.galleza.lovemeet.voice.track

import app.core.common.account.user.UserManager
import track.core.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * The only event here with isRealTime set to true.
 */
@TrackEvent(md_eid = "script_show", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = true)
class ScriptPresentTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
