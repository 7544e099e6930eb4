/*
 * Lets DiffUtil judge row identity by raw data plus last message id, and unchanged content by the
 * conversation key alone.
 */
package com.galleza.lovemeet.message

import androidx.recyclerview.widget.DiffUtil
import com.cynorex.message.entity.ConversationEntity

class ConversationDiffCallback : DiffUtil.ItemCallback<ConversationEntity>() {
    // Same raw data and same last message
    override fun areItemsTheSame(oldItem: ConversationEntity, newItem: ConversationEntity): Boolean {
        // Two items with no last message target both give null ids and so count as equal here.
        return oldItem.rawString == newItem.rawString && oldItem.lastMessage.target?.messageId == newItem.lastMessage.target?.messageId
    }

    override fun areContentsTheSame(oldItem: ConversationEntity, newItem: ConversationEntity): Boolean {
        return oldItem.conversationKey == newItem.conversationKey
    }
}
