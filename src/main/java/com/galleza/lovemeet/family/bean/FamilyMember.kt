/*
 * Parses one family member from JSON and turns it into the app's UserModel for views that show
 * users.
 */
package com.galleza.lovemeet.family.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/** A member of a family with their role in it (1 owner, 2 deputy, 3 elder, 127 member). */
class FamilyMember(
    @SerializedName("uid") val userId: Int = 0,
    @SerializedName("nick") val nick: String = "",
    @SerializedName("portrait") val portrait: String = "",
    @SerializedName("gender") val gender: Int = 0,
    @SerializedName("birth") val birth: String = "",
    @SerializedName("authentication") val authentication: Int = 0,
    @SerializedName("contribution") val contribution: Int = 0,
    @SerializedName("role") val role: Int = 127
) : ProguardKeep {

    /**
     * Only identity fields are copied, so contribution and role are not in the returned UserModel.
     */
    fun toUserModel() = UserModel().also {
        it.id = userId
        it.nick = nick
        it.portrait = portrait
        it.gender = gender
        it.birth = birth
        it.authentication = authentication
    }
}
