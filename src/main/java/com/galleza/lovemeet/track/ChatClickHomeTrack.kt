package com.galleza.lovemeet.track

import app.track.VoiceCardTrack
import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** Event voice_card_chat_click: a card's user greeted from the voice card feed. */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "voice_card_chat_click", md_etype = LogType.Click)
class ChatClickHomeTrack : VoiceCardTrack()
