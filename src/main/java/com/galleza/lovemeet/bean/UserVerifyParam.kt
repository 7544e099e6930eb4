package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName

/** A verification request: the portrait's URL and the URL of the photo taken for it. */
data class UserVerifyParam(
    @SerializedName("image") val image: String,
    @SerializedName("video_head") val videoHead: String
)
