/*
 * Logs a failed badge sync and returns null as the fallback badge map.
 */
package com.galleza.lovemeet

import com.quavatro.ingkee.logger.Logger

internal object BadgeSyncFailLogger : Function1<Exception, Map<Int, String>?> {
    override fun invoke(it: Exception) = null.also { Logger.error(it, makeLogMsg("giftSync Fail")) }
}
