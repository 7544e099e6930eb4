/*
 * Invoking the instance clears one user's chat history and returns the request's Job. It sends a
 * clean-messages request for the strategy's userId. On success it wipes the IM store, the local
 * list and the observable messages, and resets the last message.
 */
package com.galleza.lovemeet.strategy

import app.api.v1.MessageV2Service
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.http.ApiV2MessageCleanMsgsParam
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job

class CleanMessagesRequest(private val strategy: MessageStrategy) : () -> Job {

    override fun invoke() = RetrofitManager
        .request(MessageV2Service::class.java, {
            it.cleanMessages(ApiV2MessageCleanMsgsParam(strategy.userId))
        }, {
            ImCenter.clearMessages(strategy.userId)

            strategy.localMessageList.clear()

            strategy.internalMessages.value = emptyList()

            ImCenter.updateLastMessage(strategy.userId, null)
        }, {
            // A missing or blank error message falls back to the fixed failure text.
            ToastUtil.show(it.message?.takeIf { it.isNotBlank() }?: "清空聊天记录失败")
        })
}
