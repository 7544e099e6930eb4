/*
 * Function object that returns a message's versionId, for use as a (MessageEntity) -> Long
 * selector.
 */
package com.cynorex.message.repo.base

import com.cynorex.message.entity.MessageEntity

object MessageVersionIdSelector : (MessageEntity) -> Long {
    override fun invoke(message: MessageEntity): Long {
        return message.versionId
    }
}
