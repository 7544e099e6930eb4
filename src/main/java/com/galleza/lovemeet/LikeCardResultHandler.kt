package com.galleza.lovemeet

import app.api.v1.VoiceCardFeedService
import network.client.ApiResponse
import com.galleza.lovemeet.bean.VoiceCardFeedBean
import com.galleza.lovemeet.http.LikeCardBean
import com.galleza.lovemeet.util.reqSupervisorScope

/**
 * Handles the like result: when the like is mutual and the heartbeat has not been played yet,
 * opens [BothLikeActivity] and calls relationHeartbeat for the card's user.
 */
class LikeCardResultHandler(
    private val fragment: VoiceCardFeedItemFragment,
    private val data: VoiceCardFeedBean
) : (ApiResponse<LikeCardBean>) -> Unit {
    override fun invoke(result: ApiResponse<LikeCardBean>) {
        // With no response data nothing happens, whatever else the response holds.
        result.data?.also { respData ->
            if (respData.isHeartBeatPlayed().not() && respData.isLikeEach()) {
                // Only runs for a mutual like whose heartbeat is not marked played.
                BothLikeActivity.start(
                    fragment.activity,
                    data
                )
                // A null uid is sent as 0, and the heartbeat result is not read.
                fragment.reqSupervisorScope(VoiceCardFeedService::class.java, {
                    it.relationHeartbeat(data.uid ?: 0)
                }, errorHandler = {
                    // failures are ignored
                })
            }
        }
    }
}
