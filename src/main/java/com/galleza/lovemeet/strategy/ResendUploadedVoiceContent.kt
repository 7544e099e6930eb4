package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.IMMessageContent

class ResendUploadedVoiceContent(private val content: IMMessageContent) : Function0<Pair<Boolean, IMMessageContent>> {
    /**
     * Same as ResendUploadedImageContent: always true, content passed through.
     */
    override fun invoke(): Pair<Boolean, IMMessageContent> = true to content
}
