/*
 * An ObjectBox row of the user store with two text settings, beauty and gift.
 */
package com.galleza.lovemeet.repository.entity

import app.repository.entity.BaseModelEntity
import io.objectbox.annotation.Entity

@Entity
class AppConfigEntity : BaseModelEntity() {
    var beauty: String = ""
    var gift: String = ""
}
