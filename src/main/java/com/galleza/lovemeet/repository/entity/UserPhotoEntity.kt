package com.galleza.lovemeet.repository.entity

import app.repository.entity.BaseModelEntity
import io.objectbox.annotation.Entity

@Entity
class UserPhotoEntity : BaseModelEntity() {
    var url: String = ""
    var status: Int = 0
    var pos: Int = 0
    var key: String = ""

    /**
     * One row per photo of a user, e.g. "12:k7".
     */
    override fun providerUnique(): String = "$uid:$key"
}
