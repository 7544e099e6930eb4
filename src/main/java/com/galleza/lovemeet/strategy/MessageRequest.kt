/*
 * Builds a deferred fetch of one user's messages for the given versionId and fetch type. Invoking
 * the result starts the request and returns its Job. MessageFetchHandler handles the response with
 * the repository and both callbacks, and FetchSuccessPredicate decides what counts as success.
 * Both failure paths report NETWORK_ERROR to strategyCallback.
 */
package com.galleza.lovemeet.strategy

import app.api.v1.MessageV2Service
import message.store.MessageRepository
import com.galleza.lovemeet.StrategyStatus
import com.galleza.lovemeet.bean.ConversationContactType
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.http.ApiV2MessageFetchParam
import com.galleza.lovemeet.http.MessageFetchType
import com.cynorex.network.RetrofitManager

object MessageRequest {

    // Builds a deferred request; the returned function starts the fetch and yields its Job
    operator fun invoke(userId:Int, repo: MessageRepository,versionId:Long,fetchType:MessageFetchType, strategyCallback: ((StrategyStatus) -> Unit)?, successBack:((List<MessageBean>)->Unit)?) = {
        RetrofitManager
            .request(MessageV2Service::class.java, {
                // Only NORMAL contacts are requested, and userId goes as an Int here but as a
                // String to the handler.
                it.fetchMessage(ApiV2MessageFetchParam(userId,versionId, fetchType.value, ConversationContactType.NORMAL.value))
            },
            MessageFetchHandler(strategyCallback, successBack, repo, userId.toString(), fetchType),
            { bean->strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR) },
            errorHandler = {strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR) },
            successStrategy = FetchSuccessPredicate)
    }

}
