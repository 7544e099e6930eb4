package com.quavatro.ingkee.serviceinfo.model

import com.quavatro.ingkee.base.utils.ProguardKeep

/** One URL template of host_config.json: a key and a URL that may hold a host placeholder. */
class ServerUrlModel(@JvmField var key: String = "", @JvmField var url: String = "") : ProguardKeep
