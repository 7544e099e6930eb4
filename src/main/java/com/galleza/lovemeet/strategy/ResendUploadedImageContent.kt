/*
 * Always reports success, pairing true with the given content without uploading anything.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.IMMessageContent

class ResendUploadedImageContent(private val content: IMMessageContent) : Function0<Pair<Boolean, IMMessageContent>> {
    override fun invoke(): Pair<Boolean, IMMessageContent> = true to content
}
