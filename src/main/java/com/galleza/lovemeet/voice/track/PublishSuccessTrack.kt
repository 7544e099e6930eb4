/*
 * Action event for a completed card. It adds card_id, which defaults to 0 when no id is passed.
 */
package com.galleza.lovemeet.voice.track

import app.core.common.account.user.UserManager
import track.core.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Shares the card_complete id and Action type, and is not flagged real-time.
 */
@TrackEvent(md_eid = "card_complete", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = false)
class PublishSuccessTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = "",
    val card_id: Int = 0
) : IVoiceCardTracker
