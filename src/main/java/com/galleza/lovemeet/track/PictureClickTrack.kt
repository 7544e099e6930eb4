package com.galleza.lovemeet.track

import app.track.VoiceCardTrack
import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** Event voice_card_picture_click: a card's avatar tapped in the voice card feed. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "voice_card_picture_click", md_etype = LogType.Click)
class PictureClickTrack : VoiceCardTrack()
