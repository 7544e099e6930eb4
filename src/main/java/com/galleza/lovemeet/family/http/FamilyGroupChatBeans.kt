package com.galleza.lovemeet.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.galleza.lovemeet.http.GroupChatInfo
import com.quavatro.ingkee.common.plugin.model.UserModel

/** The members of a family's group chat, most contributing first. */
class ApiChatGroupMembersRankBean(@SerializedName("rank") val rank: List<UserModel>? = null) : ProguardKeep

/** Muting ([forbid] true) or unmuting member [uid] in the group chat of family [liveId]. */
class ApiChatGroupForbidParams(
    @SerializedName("liveid") val liveId: Int,
    @SerializedName("uid") val uid: Int,
    @SerializedName("forbid") val forbid: Boolean
) : ProguardKeep

/** A family's group chat and the least seconds between two sends in it. */
class ApiChatGroupFamilyGroupInfo(
    @SerializedName("info") val info: GroupChatInfo? = null,
    @SerializedName("send_interval") val sendInterval: Int = 0
) : ProguardKeep
