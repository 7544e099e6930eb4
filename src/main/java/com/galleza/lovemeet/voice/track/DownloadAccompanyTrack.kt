/*
 * Quality event for downloading the accompaniment. The ids default to empty strings, and uid to
 * UserManager's uid at construction.
 */
package com.galleza.lovemeet.voice.track

import app.core.common.account.user.UserManager
import track.core.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Flagged non-real-time and without path info.
 */
@TrackEvent(md_eid = "download_accompany", md_etype = LogType.Quality, isCarryPathInfo = false, isRealTime = false)
class DownloadAccompanyTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
