package com.galleza.lovemeet.http

import com.google.gson.annotations.SerializedName

/** The profile fields sign-up sets; a null field, and a gender of -1, is left as it is. */
class ApiUserUpdateInfoParam(
    val nick: String? = null,
    val birth: String? = null,
    val gender: Int,
    @SerializedName("invite_code") val inviteCode: String? = null,
    @SerializedName("portrait") val avatar: String? = null
)

class ApiUserDefaultAdultBirthBean(@SerializedName("adult_birth") val adultBirth: String = "")
