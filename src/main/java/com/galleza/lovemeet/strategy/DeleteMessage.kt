/*
 * Deletes one message by sending its id with its sender and receiver ids to deleteMessages.
 */
package com.galleza.lovemeet.strategy

import app.api.v1.ApiV2MessageDelParam
import app.api.v1.MessageV2Service
import com.galleza.lovemeet.bean.MessageBean

suspend fun MessageV2Service.deleteMessage(message: MessageBean) = deleteMessages(ApiV2MessageDelParam(message.msgId,message.senderUserId,message.receiverUserId))
