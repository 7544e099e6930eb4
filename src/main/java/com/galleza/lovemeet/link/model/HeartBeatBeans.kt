package com.galleza.lovemeet.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity

/** Keeps the caller's link in the call's live at its slot. */
@RequestAnnotation(url = "/api/calling/keepalive_http")
class HeartBeatRequest : ParamEntity() {
    var liveid: String = ""
    var slot: Int = 0
}

/** The answer to a keep-alive: whether the call's network is unstable. */
class HeartBeatBean : ProguardKeep {
    @SerializedName("unstability")
    var isUnStability: Boolean = false
}
