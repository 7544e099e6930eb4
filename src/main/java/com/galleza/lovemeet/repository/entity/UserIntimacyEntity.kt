/*
 * An ObjectBox row with the intimacy between a user and a target, kept as text and as an Int
 * value.
 */
package com.galleza.lovemeet.repository.entity

import app.repository.entity.BaseModelEntity
import io.objectbox.annotation.Entity

@Entity
class UserIntimacyEntity : BaseModelEntity() {
    var targetId: Int = 0
    var intimacy: String = ""
    var value: Int = 0

    /**
     * One row per user and target, e.g. "12:34".
     */
    override fun providerUnique(): String = "$uid:$targetId"
}
