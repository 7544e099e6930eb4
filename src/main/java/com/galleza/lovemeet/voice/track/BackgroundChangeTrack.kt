/*
 * Action event for a change-background click. Unless passed in, uid is read from UserManager when
 * the object is created.
 */
package com.galleza.lovemeet.voice.track

import app.core.common.account.user.UserManager
import track.core.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Flagged non-real-time and without path info.
 */
@TrackEvent(md_eid = "change_background_click", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = false)
class BackgroundChangeTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
