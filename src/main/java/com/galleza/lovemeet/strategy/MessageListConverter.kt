package com.galleza.lovemeet.strategy

import androidx.arch.core.util.Function
import app.conversation.messageTransform
import com.cynorex.message.entity.MessageEntity

class MessageListConverter<I,O> : Function<I, O> {

    /**
     * The input must be a List of MessageEntity; element and output casts are unchecked.
     */
    override fun apply(o: I): O = messageTransform(o as List<MessageEntity>) as O
}
