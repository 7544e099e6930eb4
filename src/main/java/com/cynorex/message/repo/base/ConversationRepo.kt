/*
 * Conversation storage contract: read a version id through a selector, defaulting to versionId,
 * and put several conversations at once.
 */
package com.cynorex.message.repo.base

import com.cynorex.message.entity.ConversationEntity

interface ConversationRepo {
    fun getConversationVersionId(
        selector: (ConversationEntity) -> Long = { it.versionId }
    ): Long

    fun putConversations(vararg conversationArray: ConversationEntity)
}
