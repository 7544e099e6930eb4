package com.galleza.lovemeet.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** Approves (status 1) or rejects (status 2) the join requests of [uids] to family [familyId], or all of them when null. */
class ApiChatGroupFamilyApplyAuditParam(
    @SerializedName("liveid") val familyId: Int,
    @SerializedName("status") val status: Int,
    @SerializedName("uids") val uids: List<Int>? = null
) : ProguardKeep
