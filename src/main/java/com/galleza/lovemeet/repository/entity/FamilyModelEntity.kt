/*
 * An ObjectBox row for one family, with a to-many link to FamilyMemberEntity rows.
 * FamilyModelRepository.get looks the row up with the family id as its unique key.
 */
package com.galleza.lovemeet.repository.entity

import app.family.objectbox.BaseFamilyEntity
import io.objectbox.annotation.Entity
import io.objectbox.BoxStore
import io.objectbox.relation.ToMany

@Entity
class FamilyModelEntity : BaseFamilyEntity() {
    var name: String = ""
    var portrait: String = ""
    var description: String = ""
    var oUid: Int = 0
    var oName: String = ""
    var oGender: Int = 0
    var oPortrait: String = ""
    var oBirth: String = ""
    var mCount: Int = 0
    var vDay: Int = 0
    var vWeek: Int = 0
    var vTotal: Int = 0
    var mLimit: Int = 0
    var rWeek: Int = 0
    var rTotal: Int = 0
    var flTotal: Int = 0
    var fLevel: Int = 0
    var flCurrentLevelMax: Int = 0
    var isMember: Int = 0
    var role: Int = 0
    var isSignIn: Int = 0
    var status: Int = 0

    @JvmField
    var members: ToMany<FamilyMemberEntity> = ToMany(this, FamilyModelEntity_.members)

    @JvmField
    @Transient
    var __boxStore: BoxStore? = null
}
