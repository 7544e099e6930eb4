/*
 * Gives FamilyModelEntity and FamilyMemberEntity the names the detail screen uses, as extension
 * properties over the entities' own fields; myRole and state also write through to them.
 */
package com.galleza.lovemeet.family.details

import com.galleza.lovemeet.repository.entity.FamilyMemberEntity
import com.galleza.lovemeet.repository.entity.FamilyModelEntity

// The names the detail screen reads a stored family and its members by.

val FamilyModelEntity.familyId get() = fid
val FamilyModelEntity.familyAvatar get() = portrait
val FamilyModelEntity.familyName get() = name
val FamilyModelEntity.familyDesc get() = description
var FamilyModelEntity.myRole
    get() = role
    set(value) { role = value }
var FamilyModelEntity.state
    get() = status
    set(value) { status = value }
val FamilyModelEntity.weekRank get() = rWeek
val FamilyModelEntity.totalRank get() = rTotal
val FamilyModelEntity.level get() = fLevel
val FamilyModelEntity.currentExp get() = flTotal
val FamilyModelEntity.nextLevelExp get() = flCurrentLevelMax
val FamilyModelEntity.ownerAvatar get() = oPortrait
val FamilyModelEntity.ownerGender get() = oGender
val FamilyModelEntity.ownerName get() = oName
val FamilyModelEntity.ownerBirthday get() = oBirth
val FamilyModelEntity.memberCount get() = mCount
val FamilyModelEntity.memberLimit get() = mLimit
/**
 * isCheckedIn and isSigned both test isSignIn, and only 1 counts, so 0, 2 or any other value is
 * false.
 */
val FamilyModelEntity.isCheckedIn get() = isSignIn == 1

/**
 * Inside this extension, isMember without parentheses is the entity's Int field, not this
 * function, so the function compares that field with 1.
 */
fun FamilyModelEntity.isMember() = isMember == 1
fun FamilyModelEntity.isSigned() = isSignIn == 1

val FamilyMemberEntity.avatar get() = portrait
val FamilyMemberEntity.nickname get() = nick
