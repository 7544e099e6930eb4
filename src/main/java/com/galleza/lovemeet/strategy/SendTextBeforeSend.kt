/*
 * Prepares a plain text message for sending: invoking it wraps the string as message text content
 * and always reports success, as nothing is uploaded first.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.IMMessageContent
import com.galleza.lovemeet.bean.IMTextContent

class SendTextBeforeSend(val content: String): () -> Pair<Boolean, IMMessageContent> {
    override fun invoke(): Pair<Boolean, IMMessageContent> {
        return Pair(
            true,
             IMMessageContent(
                text_content = IMTextContent(
                    content
                )
            )
        )
    }
}
