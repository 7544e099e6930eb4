package com.galleza.lovemeet.networkretrofit

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** An answer whose data is a JSON text the caller parses itself. */
class StringDataBean : ProguardKeep {
    @SerializedName("dm_error")
    var errorCode: Int = 0

    @SerializedName("error_msg")
    var errorMsg: String? = null

    val data: String? = null
}
