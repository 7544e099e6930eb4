/*
 * Defines the ObjectBox-stored conversation record, keyed by a unique indexed conversationKey and
 * ordered by an indexed sort key. It holds a to-many relation to its messages and a to-one
 * relation to the last message. Equality checks every field plus the EntityBase fields. Messages
 * are compared without regard to order, and hashCode follows the same rule, so equal entities hash
 * alike.
 */
package com.cynorex.message.entity

import app.entity.EntityBase
import io.objectbox.annotation.Index
import io.objectbox.annotation.Unique
import message.query.containsSameElements
import kotlin.jvm.Transient

@io.objectbox.annotation.Entity
class ConversationEntity : EntityBase() {
    @Transient
    lateinit var __boxStore: io.objectbox.BoxStore
    var versionId: kotlin.Long = 0
    /**
     * Unique means a put that repeats an existing key breaks the constraint instead of adding a
     * second row.
     */
    @Unique @Index var conversationKey: kotlin.String = ""
    @Index var conversationSortKey: kotlin.Long = 0
    var conversationType: kotlin.Int = -1
    var unread: kotlin.Int = 0
    var messages: io.objectbox.relation.ToMany<com.cynorex.message.entity.MessageEntity> =
            io.objectbox.relation.ToMany(this, com.cynorex.message.entity.ConversationEntity_.messages)
    var lastMessage: io.objectbox.relation.ToOne<com.cynorex.message.entity.MessageEntity> =
            io.objectbox.relation.ToOne(this, com.cynorex.message.entity.ConversationEntity_.lastMessage)
    var rawString: kotlin.String = ""
    var updateTime: kotlin.Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        // Including the base check means two conversations with identical own fields still differ
        // if their EntityBase state differs.
        if (!super.equals(other)) {
            return false
        }
        other as ConversationEntity

        if (versionId != other.versionId) {
            return false
        }
        if (conversationKey != other.conversationKey) {
            return false
        }
        if (conversationSortKey != other.conversationSortKey) {
            return false
        }
        if (conversationType != other.conversationType) {
            return false
        }
        if (unread != other.unread) {
            return false
        }
        // Compares the message lists by their elements, not their order, so [a, b] matches [b, a].
        if (!containsSameElements(messages, other.messages)) {
            return false
        }
        if (lastMessage != other.lastMessage) {
            return false
        }
        if (rawString != other.rawString) {
            return false
        }
        if (updateTime != other.updateTime) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + versionId.hashCode()
        result = 31 * result + conversationKey.hashCode()
        result = 31 * result + conversationSortKey.hashCode()
        // Int fields are added directly, since an Int's hash is the value itself.
        result = 31 * result + conversationType
        result = 31 * result + unread
        // Hashing a set keeps [a, b] and [b, a] equal, matching equals; duplicates collapse, so
        // [a, a] hashes as [a].
        result = 31 * result + messages.toSet().hashCode()
        result = 31 * result + lastMessage.hashCode()
        result = 31 * result + rawString.hashCode()
        result = 31 * result + updateTime
        return result
    }
}
