/*
 * Quality-type event for voice compiling, carrying the same uid, script_id and background_id
 * fields as the click events.
 */
package com.galleza.lovemeet.voice.track

import app.core.common.account.user.UserManager
import track.core.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Quality type, unlike the Action click events.
 */
@TrackEvent(md_eid = "compile_voice", md_etype = LogType.Quality, isCarryPathInfo = false, isRealTime = false)
class CompileVoiceTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
