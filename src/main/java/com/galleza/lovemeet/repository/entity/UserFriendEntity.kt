/*
 * An ObjectBox row for one entry in a user's friend lists. The type field tells the lists apart,
 * so one target can have a row in each list.
 */
package com.galleza.lovemeet.repository.entity

import app.repository.entity.BaseModelEntity
import io.objectbox.annotation.Entity

@Entity
class UserFriendEntity : BaseModelEntity() {
    var type: Int = 0
    var targetId: Int = 0
    var nick: String = ""
    var portrait: String = ""
    var gender: Int = 0
    var birth: String = ""
    var description: String = ""
    var state: Int = 0
    var relation: String = ""

    /**
     * One row per user, list type and friend, e.g. "12:1:34".
     */
    override fun providerUnique(): String = "$uid:$type:$targetId"
}
