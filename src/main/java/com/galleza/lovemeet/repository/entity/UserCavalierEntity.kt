/*
 * An ObjectBox row for one cavalier of a user: the target's nick, portrait, gender, birth and
 * description, plus value as text and point and total as Int.
 */
package com.galleza.lovemeet.repository.entity

import app.repository.entity.BaseModelEntity
import io.objectbox.annotation.Entity

@Entity
class UserCavalierEntity : BaseModelEntity() {
    var targetId: Int = 0
    var nick: String = ""
    var portrait: String = ""
    var gender: Int = 0
    var birth: String = ""
    var description: String = ""
    var value: String = ""
    var point: Int = 0
    var total: Int = 0

    /**
     * One row per user and cavalier, e.g. "12:34".
     */
    override fun providerUnique(): String = "$uid:$targetId"
}
