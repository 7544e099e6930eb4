package com.galleza.lovemeet.family.http

import com.galleza.lovemeet.family.bean.FamilyMember
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A page of a family's members; the owner, deputies and elders come with the first page. */
class ApiChatGroupMembersBean(
    @SerializedName("creator") val creator: FamilyMember? = null,
    @SerializedName("deputies") val deputies: List<FamilyMember>? = null,
    @SerializedName("elders") val elders: List<FamilyMember>? = null,
    @SerializedName("members") val members: List<FamilyMember>? = null,
    @SerializedName("has_more") val hasMore: Int = 0
) : ProguardKeep {
    fun hasMore() = hasMore == 1
}

/** Asks for the caller's and member [uid]'s places in family [familyId]. */
class ApiChatGroupMemberPermissionParams(
    @SerializedName("liveid") val familyId: Int,
    @SerializedName("uid") val uid: Int
) : ProguardKeep

/** A place in a family: the role and whether the member is muted (1). */
class FamilyPermission(
    @SerializedName("role") val role: Int = 127,
    @SerializedName("is_forbidden") val isForbidden: Int = 0
) : ProguardKeep

class ChatGroupMemberPermissionBean(
    @SerializedName("user_family_permission") val userFamilyPermission: FamilyPermission? = null,
    @SerializedName("member_family_permission") val memberFamilyPermission: FamilyPermission? = null
) : ProguardKeep

/** Gives member [userId] of family [familyId] the [role]. */
class ApiChatGroupSetRoleParams(
    @SerializedName("liveid") val familyId: Int,
    @SerializedName("uid") val userId: Int,
    @SerializedName("role") val role: Int
) : ProguardKeep

/** Removes member [userId] from family [familyId]. */
class ApiChatGroupFamilyDelMemberParam(
    @SerializedName("liveid") val familyId: Int,
    @SerializedName("uid") val userId: Int
) : ProguardKeep
