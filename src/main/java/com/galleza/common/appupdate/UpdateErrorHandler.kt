package com.galleza.common.appupdate

import com.quavatro.ingkee.logger.Logger

/** Where the update run reports what stopped it (2000 check failed, 2006 unreadable answer, 2007 ignored version, 2008 no apk folder). */
object UpdateErrorHandler {
    @JvmStatic
    @JvmOverloads
    fun onUpdateError(code: Int, message: String? = null) {
        Logger.error("update error $code: ${message ?: ""}")
    }
}
