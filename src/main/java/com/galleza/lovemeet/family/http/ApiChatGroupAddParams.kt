package com.galleza.lovemeet.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A new family: its name, portrait url and description. */
class ApiChatGroupAddParams(
    @SerializedName("name") val name: String,
    @SerializedName("portrait") val portrait: String?,
    @SerializedName("description") val description: String
) : ProguardKeep

/** Changes to family [fid]'s name, portrait url and description. */
class ApiChatGroupEditParams(
    @SerializedName("liveid") val fid: Int,
    @SerializedName("name") val name: String,
    @SerializedName("portrait") val portrait: String?,
    @SerializedName("description") val description: String
) : ProguardKeep

/** A created family: its id, which is also its group chat's room id. */
class ApiChatGroupAddBean(@SerializedName("liveid") val liveid: Int = 0) : ProguardKeep
