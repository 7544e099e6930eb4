/*
 * Runs one outgoing chat message through preparation, a local placeholder and a network send.
 * execute calls the preparation step, has the strategy record a local message with its outcome,
 * and posts the send to ImCenter only if preparation succeeded. The reply goes to both the
 * caller's and the strategy's callbacks, and a null or failing reply marks the local message as
 * failed.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.bean.IMMessageContent
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.bean.MessageType
import com.galleza.lovemeet.http.ApiV2MessageSendBean
import com.galleza.lovemeet.http.ApiV2MessageSendParam
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.util.toJson3
import com.cynorex.network.RetrofitManager
import app.api.v1.MessageV2Service
import com.galleza.lovemeet.network.SendResultWrapper
import network.client.NoRetryPolicy
import com.base.log.core.Logger
import kotlinx.coroutines.Job

class SendMessageCoroutine(private val strategy: MessageStrategy, private val beforeSend: () -> Pair<Boolean,  IMMessageContent>, private val type: MessageType, val sendCallback: ((ApiV2MessageSendBean?) -> Unit)?) {

    private fun doMessageSend(type: MessageType, content: IMMessageContent): Job {
        Logger.log(makeLogMsg("MessageStrategy sendMessage type: $type content: ${content.toJson3()}"))
        return RetrofitManager.DEFAULT.with(
            serviceClazz = MessageV2Service::class.java,
            build = {
                it.sendMessage(
                    ApiV2MessageSendParam(
                        type.value,
                        strategy.userId,
                        content
                    )
                )
            },
            result = {
                if (strategy.localMessageList.remove(localMessage)) {
                    // Saving only when remove found the placeholder avoids rewriting storage when
                    // it was already gone.
                    strategy.saveLocalMessage()
                }
                strategy.loadFirst()
                ImCenter.refresh(null)
            },
            sendResultWrapper =
            SendResultWrapper { result: ApiV2MessageSendBean? ->
                sendCallback?.invoke(result)
                strategy.sendMessageSendCB?.invoke(result)
                if (result == null) {
                    strategy.updateLocalWhenSendFail(
                        result,
                        content,
                        localMessage
                    )
                    return@SendResultWrapper
                }
                // 5005 is also treated as a successful send
                if (result.errorCode == 0 || result.errorCode == 5005) {
                    Logger.log(makeLogMsg("MessageStrategy message send success"))
                } else {
                    // Any other error code marks the local copy as failed; for example, errorCode
                    // 1 lands here, while 0 and 5005 only log.
                    strategy.updateLocalWhenSendFail(
                        result,
                        content,
                        localMessage
                    )
                }
            },
            retryPolicy = NoRetryPolicy::class.java,
            onRetry = { }
        )
    }

    /**
     * Set by execute before the send is posted; the send callbacks read it when they run, so they
     * act on this call's placeholder.
     */
    private var localMessage: MessageBean? = null

    fun execute() {
        val pair = beforeSend.invoke()
        val success = pair.first
        val content = pair.second
        localMessage = strategy.addLocalMessage(type, content, success)
        // A failed preparation, such as a voice upload error, leaves the local message in place
        // but never reaches the server.
        if (success.not()) {
            return
        }
        ImCenter.post {
            doMessageSend(type, content)
        }
    }
}
