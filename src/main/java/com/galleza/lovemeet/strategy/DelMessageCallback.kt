/*
 * Runs once a delete request answers, ignoring the response body, and drops the message locally
 * and from the IM store.
 */
package com.galleza.lovemeet.strategy

import network.client.ApiResponse
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.bean.MessageBean

class DelMessageCallback(private val message: MessageBean,private val strategy: MessageStrategy) : (ApiResponse<*>)->Unit {

    override fun invoke(it: ApiResponse<*>) {
        strategy.internalMessages.apply {
            // Removing from a copy gives observers a new list; a null value becomes empty.
            value = value?.toMutableList()?.apply{ remove(message) }?: emptyList()
        }

        ImCenter.removeMessage(message.msgId)
    }
}
