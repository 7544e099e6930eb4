/*
 * Handles a message fetch result. With a non-empty msgs list, it hands the beans to successBack,
 * saves their search entities, updates the user's conversation through ConversationUpdater and
 * reports IDLE. With an empty list, it stores nothing and reports NETWORK_ERROR.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.StrategyStatus
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.http.ApiV2MessageFetchBean
import com.galleza.lovemeet.http.MessageFetchType
import message.store.MessageRepository

class MessageFetchHandler(private val strategyCallback: ((StrategyStatus) -> Unit)?,
                          private val successBack: ((List<MessageBean>) -> Unit)?,
                          private val repo: MessageRepository,
                          private val userId: String,
                          private val fetchType: MessageFetchType) : (ApiV2MessageFetchBean) -> Unit{
    override fun invoke(result: ApiV2MessageFetchBean) {
        if(result.msgs.isNotEmpty()) {
            val messageList = result.msgs
            successBack?.invoke(messageList)

            // Beans whose toSearch returns null are skipped, and the rest go to the repository in
            // one saveSearches call.
            val searchEntityList = messageList.mapNotNull { it.toSearch() }.toTypedArray()
            repo.saveSearches(*searchEntityList)

            val messageEntityList = messageList.map { it.toEntity() }
            ImCenter.updateConversation(userId, action = ConversationUpdater(fetchType, messageEntityList, messageList))
            strategyCallback?.invoke(StrategyStatus.IDLE)
        } else {
            strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR)
        }
    }
}
