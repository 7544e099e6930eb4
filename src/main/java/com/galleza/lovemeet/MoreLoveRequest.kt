/*
 * Sends a repeated like for a card by passing the click count as the third parameter, after uid
 * and id, and returning likeCard's response.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.CardBean
import com.galleza.lovemeet.bean.LikeRequestResult
import com.galleza.lovemeet.http.ApiCardRelationLikeParam
import app.api.v1.CardRelationLikeService as VoiceCardService
import com.cynorex.network.BaseModel

suspend fun VoiceCardService.moreLoveRequest(
        voiceCardBean: CardBean,
        clickCount: Int
): BaseModel<LikeRequestResult> {
    val param = ApiCardRelationLikeParam(voiceCardBean.uid, voiceCardBean.id, clickCount)
    return likeCard(param)
}
