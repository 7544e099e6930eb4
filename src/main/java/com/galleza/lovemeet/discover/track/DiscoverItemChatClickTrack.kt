/*
 * Another discovery chat-click event, logged with the Action type and carrying only chat_uid, with
 * no page.
 */
package com.galleza.lovemeet.discover.track

import com.quavatro.inke.base.track.LogType

import track.core.TrackEvent

@TrackEvent(md_etype = LogType.Action, md_eid = "discovery_chat_click", isCarryPathInfo = false, isRealTime = false)
class DiscoverItemChatClickTrack(
        val chat_uid: String = ""
) : IDiscoverTracker
