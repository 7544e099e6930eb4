package com.galleza.lovemeet.family.http

import com.google.gson.annotations.SerializedName

/** The caller's family, null when the caller is in none. */
data class ApiChatGroupCheckBean(@SerializedName("family") val family: SimpleFamily? = null)
