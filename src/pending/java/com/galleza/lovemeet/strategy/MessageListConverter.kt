package com.galleza.lovemeet.strategy

import androidx.arch.core.util.Function
import app.live.base.conversation.messageTransform
import com.galleza.lovemeet.bean.MessageBean

class MessageListConverter<I,O> : Function<I, O> {

    /**
     * The input must be a List of MessageBean; element and output casts are unchecked.
     */
    override fun apply(o: I): O = messageTransform(o as List<MessageBean>) as O
}
