package com.galleza.lovemeet.update.entity

import com.google.gson.annotations.SerializedName

/** The version check's answer (api/public/check_version). */
class UpdateData(
    @SerializedName("is_latest") val isLatest: Boolean = true,
    @SerializedName("apk_url") val apkUrl: String = "",
    val version: String = "",
    val md5: String = "",
    val content: String = "",
    val title: String = "",
    @SerializedName("is_force") val isForce: Boolean = false,
    @SerializedName("up_id") val updateId: Int = 0
)
