/*
 * Declares a quality-type "voice_create_error" tracking event, sent not in real time and without
 * path info, carrying the current user's uid plus script id, background id and error text, which
 * default to empty strings.
 */
package com.galleza.lovemeet.voice.track

import com.quavatro.inke.base.track.LogType
import app.core.common.account.user.UserManager
import track.core.TrackEvent

@TrackEvent(
        md_eid = "voice_create_error",
        md_etype = LogType.Quality,
        isRealTime = false,
        isCarryPathInfo = false
)
class VoiceCreateErrorTrack constructor(
        val uid: Int = UserManager.ins().uid,
        val script_id: String = "",
        val background_id: String = "",
        val error: String = ""
): IVoiceCardTracker
