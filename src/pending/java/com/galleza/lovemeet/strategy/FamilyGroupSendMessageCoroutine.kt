/*
 * Sends one group chat message from a coroutine. It marks the strategy loading, runs the prepare
 * step, creates the local message, and posts to the server only if preparation succeeded. A
 * response carrying a message updates the local message and notifies the strategy, while any
 * completed response with a null model or nonzero code goes to onSendFailed.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.GroupChatContent
import com.galleza.lovemeet.bean.GroupChatMessageType
import com.galleza.lovemeet.formatLog
import com.galleza.lovemeet.http.ApiChatGroupSendBean
import com.galleza.lovemeet.http.ApiChatGroupSendParam
import com.galleza.lovemeet.http.GroupChatService
import com.galleza.lovemeet.network.ResultHandler
import com.cynorex.network.BaseModel
import network.client.NoRetryPolicy
import com.cynorex.network.RetrofitManager
import com.sdk.base.log.Logger
import kotlinx.coroutines.CoroutineScope

class FamilyGroupSendMessageCoroutine(
    private val strategy: FamilyGroupMessageStrategy,
    private val beforeSend: () -> Pair<Boolean, GroupChatContent>,
    private val type: GroupChatMessageType,
    private val sendCallback: ((BaseModel<ApiChatGroupSendBean>?) -> Unit)?
) : suspend CoroutineScope.() -> Unit {


    override suspend fun invoke(scope: CoroutineScope) {
        // Set first, so the flag is on while the prepare step runs.
        strategy.isLoading =true
        val (done, content) = beforeSend()
        // Created even when preparation failed, so a failed image upload still yields a local
        // message.
        val message = FamilyGroupMessageStrategy.createMessage(strategy, type, content, done)
        if (done) {
            RetrofitManager.instance.request<GroupChatService, BaseModel<ApiChatGroupSendBean>>(
                serviceClazz = GroupChatService::class.java,
                block = {
                    it.sendChatGroupMessage(ApiChatGroupSendParam(strategy.groupId, type.value, content, content.refs))
                },
                handler = {
                    it?.data?.msg?.apply {
                        strategy.sendSucceeded = true
                        message.changeInfo(this)
                        FamilyGroupMessageStrategy.onMessageSent(strategy, this)
                    }
                },
                onComplete = ResultHandler(
                    onSuccess = {
                        sendCallback?.invoke(it)
                        val success = it != null && it.code == 0
                        if (success) {
                            Logger.log(formatLog("GroupChatMessageStrategy message send success"))
                            return@ResultHandler
                        }
                        FamilyGroupMessageStrategy.onSendFailed(strategy, it, content, message)
                    }
                ),
                retry = NoRetryPolicy::class.java
            )
        }
    }
}
