/*
 * Sends a first like for a card by building the like parameter from its uid and id, with no click
 * count, and returning likeCard's response.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.CardBean
import com.galleza.lovemeet.bean.LikeRequestResult
import com.galleza.lovemeet.http.ApiCardRelationLikeParam
import app.api.v1.CardRelationLikeService as VoiceCardService
import com.cynorex.network.BaseModel

suspend fun VoiceCardService.firstLoveRequest(
        voiceCardBean: CardBean
): BaseModel<LikeRequestResult> {
    val param = ApiCardRelationLikeParam(voiceCardBean.uid, voiceCardBean.id)
    return likeCard(param)
}
