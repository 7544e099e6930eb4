package com.quavatro.ingkee.network.upload.param

import java.io.File

/** One file sent to an upload address, with the method and headers the address asks for. */
class ReqUploadParam(@JvmField val url: String, @JvmField val file: File) {
    @JvmField var method: String? = null
    val headers = LinkedHashMap<String, String>()

    fun headers(map: Map<String, String>) = apply { headers.putAll(map) }
}
