/*
 * Adds a suspend extension on the feed service that returns the result of getDramaRecommendTabs
 * unchanged.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.RecommendTabsBean
import app.api.v1.VoiceCardFeedService
import com.cynorex.network.BaseModel

suspend fun VoiceCardFeedService.loadDramaRecommendTabs(): BaseModel<RecommendTabsBean> {
    return getDramaRecommendTabs()
}
