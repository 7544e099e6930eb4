package com.galleza.lovemeet.message

import com.cynorex.message.entity.MessageEntity
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.util.toJson3

/** Turns chat messages into the rows the message store keeps. */
object MessageConverter {

    /** A group message as stored: its id, its place by send time and the message itself as raw text. */
    fun toMessageEntity(message: GroupChatBean) = MessageEntity().also {
        it.messageId = message.msgId
        it.messageSortKey = message.createTime
        it.rawString = message.toJson3()
    }
}
