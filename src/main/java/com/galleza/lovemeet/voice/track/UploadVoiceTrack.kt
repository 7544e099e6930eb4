package com.galleza.lovemeet.voice.track

import app.core.common.account.user.UserManager
import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** The recorded voice was uploaded; url is where it is stored. */
@TrackEvent(md_eid = "upload_voice", md_etype = LogType.Quality, isCarryPathInfo = false, isRealTime = false)
class UploadVoiceTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = "",
    val url: String = ""
) : IVoiceCardTracker
