package com.galleza.lovemeet.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** The users whose intimacy with the signed-in user is asked for. */
class ApiUserIntimacyBatchParam(val uids: List<Int>) : ProguardKeep

/** The intimacy of each user asked for; errorCode 0 is a valid answer. */
class ApiUserIntimacyBatchBean(
    @SerializedName("dm_error") val errorCode: Int = 0,
    val data: List<ApiUserIntimacyBean> = emptyList()
) : ProguardKeep

class ApiUserIntimacyBean(
    @SerializedName("user_id") val userId: Int = 0,
    val value: String = "",
    @SerializedName("value_num") val valueNum: Int = 0
) : ProguardKeep
