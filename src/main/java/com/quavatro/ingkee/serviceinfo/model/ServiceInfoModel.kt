package com.quavatro.ingkee.serviceinfo.model

import com.quavatro.ingkee.base.utils.ProguardKeep

/** The bundled service info (public_host.json, test_host.json): switches, servers and a log id. */
class ServiceInfoModel : ProguardKeep {
    @JvmField var switchs: ArrayList<SwitchModel>? = null
    @JvmField var servers: ArrayList<ServerUrlModel>? = null
    @JvmField var logId: String? = null
}
