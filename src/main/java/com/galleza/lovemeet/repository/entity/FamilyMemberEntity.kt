/*
 * An ObjectBox row for one member in one family, so a member of two families has two rows.
 */
package com.galleza.lovemeet.repository.entity

import app.family.objectbox.BaseFamilyEntity
import io.objectbox.annotation.Entity

@Entity
class FamilyMemberEntity : BaseFamilyEntity() {
    var uid: Int = 0
    var nick: String = ""
    var gender: Int = 0
    var portrait: String = ""
    var birth: String = ""
    var authentication: Int = 0
    var contribution: Int = 0

    /**
     * Names the JVM getter getIsCreator rather than the isCreator that Kotlin gives an is-prefixed
     * property.
     */
    @get:JvmName("getIsCreator")
    var isCreator: Int = 0
    var role: Int = 0

    /**
     * One row per family and member, e.g. "42:12".
     */
    override fun providerUnique(): String = "$fid:$uid"
}
