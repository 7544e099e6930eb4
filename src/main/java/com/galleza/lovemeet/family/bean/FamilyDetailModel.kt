package com.galleza.lovemeet.family.bean

import com.galleza.lovemeet.repository.entity.FamilyModelEntity
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A family as the backend describes it. */
class FamilyDetailModel(
    @SerializedName("family_id") val familyId: Int = 0,
    @SerializedName("family_name") val familyName: String = "",
    @SerializedName("family_avatar") val familyAvatar: String = "",
    @SerializedName("family_desc") val familyDesc: String = ""
) : ProguardKeep {

    fun toEntity() = FamilyModelEntity().also {
        it.fid = familyId
        it.name = familyName
        it.portrait = familyAvatar
        it.description = familyDesc
    }
}
