package com.galleza.lovemeet.torberio.model

import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity

/** A deep link that opened the app: the share it came from, its link and channel, whether it brought a new install (1/0). */
@RequestAnnotation(url = "/api/share/report")
class ReportShareParam(
    val share_id: String,
    val link: String,
    val h5_url: String,
    val channel: String,
    val feature: String,
    val is_new_install: Int,
    val type: String
) : ParamEntity()
