/*
 * An ObjectBox row with a user's online state as an Int and a message.
 */
package com.galleza.lovemeet.repository.entity

import app.repository.entity.BaseModelEntity
import io.objectbox.annotation.Entity

@Entity
class UserOnlineEntity : BaseModelEntity() {
    var online: Int = 0
    var message: String = ""
}
