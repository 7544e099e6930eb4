package com.galleza.lovemeet

import app.api.v1.VoiceCardFeedService
import network.client.ApiResponse
import com.galleza.lovemeet.bean.VoiceCardFeedBean
import com.galleza.lovemeet.http.CardRelationLikeParam
import com.galleza.lovemeet.http.LikeCardBean

/**
 * Sends the like request for the given card; a missing uid or id is sent as 0.
 */
class LikeCardRequest(
    private val data: VoiceCardFeedBean
) : suspend (VoiceCardFeedService) -> ApiResponse<LikeCardBean> {
    override suspend fun invoke(service: VoiceCardFeedService): ApiResponse<LikeCardBean> {
        // A null uid or id never stops the request: 0 is passed instead, with uid as the first
        // argument and id as the second.
        return service.likeCard(
            CardRelationLikeParam(
                data.uid ?: 0,
                data.id ?: 0,
            )
        )
    }
}
