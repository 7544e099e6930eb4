/*
 * Sends a create request built from a voice card and reports the outcome through the view model's
 * publish LiveData and an optional Boolean callback. The request observable goes through
 * CreateResultMapper, which sets the card's id and status, then publishes and notifies in
 * side-effect steps. The subscription is handed to model.watch.
 */
package com.galleza.lovemeet.voice.http

import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.voice.model.RecordViewModel
import com.galleza.lovemeet.voice.model.VoiceCard
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.network.http.HttpRequestManager
import network.client.ApiResponse

class RecordModel(val model: RecordViewModel) {
    fun create(card: VoiceCard, callback: ((Boolean) -> Unit)? = null) {
        Logger.log(makeLogMsg("do createCard "))
        val param = CreateParam()
        param.drama_id = card.id
        param.background_id = card.background
        param.voice_url = card.voice
        param.duration = card.duration
        param.pos = card.position
        model.watch(
                HttpRequestManager
                        .request(param, ApiResponse<CreateResponse>(CreateResponse::class.java), null, 0.toByte())
                        .map(CreateResultMapper(card))
                        .doOnError {
                            // An error here means the mapper did not produce a result, so the
                            // status is set to FAILED before the card is published.
                            Logger.log(makeLogMsg("CreateCard fail "))
                            card.status = RecordViewModel.Status.FAILED
                            model.publish.postValue(card)
                            callback?.invoke(false)
                        }
                        .doOnNext {
                            model.publish.postValue(it)
                            // The callback gets true only when the mapper set SUCCESS, so a
                            // response without a result entity yields false.
                            callback?.invoke(it.status == RecordViewModel.Status.SUCCESS)
                        }
                        .subscribe(DefaultSubscriber("create voice card error."))
        )
    }

    class CreateResponse(val data: VoiceCard) : BaseModel()
}
