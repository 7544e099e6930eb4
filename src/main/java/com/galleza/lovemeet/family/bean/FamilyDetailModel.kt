/*
 * Parses a family's detail response with Gson and copies it into the stored FamilyModelEntity.
 * Every field has a default, so a missing key gives 0 or an empty string instead of failing.
 * toEntity maps each field one to one onto the entity's shorter names.
 */
package com.galleza.lovemeet.family.bean

import com.galleza.lovemeet.repository.entity.FamilyModelEntity
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A family as the backend describes it. */
class FamilyDetailModel(
    @SerializedName("family_id") val familyId: Int = 0,
    @SerializedName("family_name") val familyName: String = "",
    @SerializedName("family_avatar") val familyAvatar: String = "",
    @SerializedName("family_desc") val familyDesc: String = "",
    @SerializedName("owner_uid") val ownerUid: Int = 0,
    @SerializedName("owner_name") val ownerName: String = "",
    @SerializedName("owner_gender") val ownerGender: Int = 0,
    @SerializedName("owner_portrait") val ownerPortrait: String = "",
    @SerializedName("owner_birth") val ownerBirth: String = "",
    @SerializedName("member_count") val memberCount: Int = 0,
    @SerializedName("member_limit") val memberLimit: Int = 0,
    @SerializedName("week_rank") val weekRank: Int = 0,
    @SerializedName("total_rank") val totalRank: Int = 0,
    @SerializedName("level") val level: Int = 0,
    @SerializedName("level_value") val levelValue: Int = 0,
    @SerializedName("level_max") val levelMax: Int = 0,
    @SerializedName("is_member") val isMember: Int = 0,
    @SerializedName("role") val role: Int = 0,
    @SerializedName("is_sign_in") val isSignIn: Int = 0
) : ProguardKeep {

    /**
     * Builds a fresh entity on each call; entity fields not set here, such as status, keep
     * whatever the entity's constructor gives them.
     */
    fun toEntity() = FamilyModelEntity().also {
        it.fid = familyId
        it.name = familyName
        it.portrait = familyAvatar
        it.description = familyDesc
        it.oUid = ownerUid
        it.oName = ownerName
        it.oGender = ownerGender
        it.oPortrait = ownerPortrait
        it.oBirth = ownerBirth
        it.mCount = memberCount
        it.mLimit = memberLimit
        it.rWeek = weekRank
        it.rTotal = totalRank
        it.fLevel = level
        // levelValue and levelMax are read back by FamilyEntityNames as currentExp and
        // nextLevelExp.
        it.flTotal = levelValue
        it.flCurrentLevelMax = levelMax
        // isMember and isSignIn stay as ints here; FamilyEntityNames counts only the value 1 as
        // true.
        it.isMember = isMember
        it.role = role
        it.isSignIn = isSignIn
    }
}
