/*
 * An ObjectBox row with a user's relation to one target, kept as text, plus a greet value as an
 * Int.
 */
package com.galleza.lovemeet.repository.entity

import app.repository.entity.BaseModelEntity
import io.objectbox.annotation.Entity

@Entity
class UserRelationEntity : BaseModelEntity() {
    var targetId: Int = 0
    var relation: String = ""
    var greet: Int = 0

    /**
     * One row per user and target, e.g. "12:34".
     */
    override fun providerUnique(): String = "$uid:$targetId"
}
