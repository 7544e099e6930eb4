/*
 * Action event for the complete click, which comes before the card_complete event in
 * PublishSuccessTrack.
 */
package com.galleza.lovemeet.voice.track

import app.core.common.account.user.UserManager
import track.core.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Flagged non-real-time and without path info.
 */
@TrackEvent(md_eid = "complete_click", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = false)
class PublishClickTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
