package com.cynorex.message.entity

import app.entity.EntityBase
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Index

/**
 * The searchable text of one message.
 */
@Entity
class SearchEntity : EntityBase() {
    @Index var messageId: Long = 0
    var content: String = ""
}
