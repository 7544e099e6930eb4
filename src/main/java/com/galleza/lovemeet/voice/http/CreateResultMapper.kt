/*
 * Turns a create-card API response into the status of the same VoiceCard instance it was built
 * with, changing it in place and returning it, so it can sit as a map step in an Rx chain. A card
 * counts as created only when the call succeeds and carries a result entity.
 */
package com.galleza.lovemeet.voice.http

import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.voice.model.RecordViewModel
import com.galleza.lovemeet.voice.model.VoiceCard
import com.quavatro.ingkee.logger.Logger
import network.client.ApiResponse
import rx.functions.Func1

/** Updates the card's id and status from the create response and passes the card on. */
class CreateResultMapper(val card: VoiceCard) : Func1<ApiResponse<RecordModel.CreateResponse>, VoiceCard> {
    override fun call(response: ApiResponse<RecordModel.CreateResponse>): VoiceCard {
        if (response.isSuccess) {
            if (response.resultEntity != null) {
                // The id from the response replaces the card's earlier id, which
                // RecordModel.create had sent as drama_id.
                card.id = response.resultEntity!!.data.id
                card.status = RecordViewModel.Status.SUCCESS
                Logger.log(makeLogMsg("CreateCard success ${card.id}"))
            } else {
                card.status = RecordViewModel.Status.FAILED
                Logger.log(makeLogMsg("CreateCard fail"))
            }
        } else {
            card.status = RecordViewModel.Status.FAILED
            Logger.log(makeLogMsg("CreateCard fail"))
        }
        return card
    }
}
