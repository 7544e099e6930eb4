package com.galleza.lovemeet.repository.entity

import app.family.objectbox.BaseFamilyEntity
import io.objectbox.annotation.Entity

@Entity
class FamilyRelationEntity : BaseFamilyEntity() {
    var uid: Int = 0
    var status: Int = 0
    var signin: Int = 0

    /**
     * One row per family and user, e.g. "42:12".
     */
    override fun providerUnique(): String = "$fid:$uid"
}
