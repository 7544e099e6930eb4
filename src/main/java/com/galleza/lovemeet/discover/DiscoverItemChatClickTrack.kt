/*
 * Describes a tracked click on a discovery item's chat action, with the chat user id and the page
 * it came from.
 */
package com.galleza.lovemeet.discover

import com.quavatro.inke.base.track.LogType

import track.core.TrackEvent

@TrackEvent(md_etype = LogType.Click, md_eid = "discovery_chat_click", isCarryPathInfo = false, isRealTime = false)
class DiscoverItemChatClickTrack(
        val chat_uid: String = "",
        val page: Int = 0
) : IDiscoverTracker {
    /**
     * The page field takes one of these values, and its default of 0 equals PAGE_RECOMMEND.
     */
    companion object {
        /**首页推荐 */
        const val PAGE_RECOMMEND: Int = 0

        /**发现列表 */
        const val PAGE_NEARBY: Int = 1
    }
}
