/*
 * Always pairs true with the given content, or with a default-constructed IMMessageContent when
 * the content is null.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.IMMessageContent

class ResendContentPairWithDefault(private val content: IMMessageContent?) :
    Function0<Pair<Boolean, IMMessageContent>> {
    override fun invoke(): Pair<Boolean, IMMessageContent> = true to (content ?: IMMessageContent())
}
