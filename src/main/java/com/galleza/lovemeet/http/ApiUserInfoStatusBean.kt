package com.galleza.lovemeet.http

import com.google.gson.annotations.SerializedName

/**
 * How far the signed-in user's profile is filled in: [requiredComplete] when the fields sign-up
 * asks for are set, [allComplete] when every profile field is, and the certification step the
 * account stands at (0 = nothing left to do).
 */
class ApiUserInfoStatusBean {
    @SerializedName("required_complete")
    var requiredComplete: Boolean? = null

    @SerializedName("all_complete")
    var allComplete: Boolean? = null

    @SerializedName("certification_status")
    var certificationStatus: Int? = null
}
