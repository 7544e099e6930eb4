/*
 * Builds a job that asks the server to mark a message read and, on success, stores the read flag
 * locally through ImCenter; failed responses are only logged and exceptions are ignored.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.http.ApiV2MessageReadParam
import app.api.v1.MessageV2Service
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job

class ReadMessageAction(private val message: MessageBean) : Function0<Job> {
    override fun invoke(): Job {
        return RetrofitManager.request(
            MessageV2Service::class.java,
            {
                it.readMessages(
                    ApiV2MessageReadParam(
                        message.msgId, message.senderUserId, message.receiverUserId
                    )
                )
            },
            {
                // Set the flag before converting, so the entity passed to ImCenter carries the
                // read state.
                message.hasRead = 1
                ImCenter.updateMessage(message.toEntity())
            },
            ReadMessageFailHandler,
            errorHandler = ReadMessageErrorIgnorer
        )
    }
}
