package com.cynorex.message.entity

import app.entity.EntityBase
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Index

/**
 * One chat message as stored: its server id, the version it came with, its place in the
 * conversation and the message itself as raw text.
 */
@Entity
class MessageEntity : EntityBase() {
    var versionId: Long = 0
    @Index var messageSortKey: Long = 0
    @Index var messageId: Long = 0
    var rawString: String = ""

    /** The message itself, as its readers name the raw text. */
    val content: String get() = rawString
}
