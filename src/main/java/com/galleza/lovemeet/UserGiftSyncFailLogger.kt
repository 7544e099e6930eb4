/*
 * Logs a failed gift sync, then returns null, the only value its Nothing? type allows.
 */
package com.galleza.lovemeet

import com.quavatro.ingkee.logger.Logger

internal object UserGiftSyncFailLogger : Function1<Exception, Nothing?> {
    override fun invoke(it: Exception): Nothing? {
        Logger.error(it, makeLogMsg("giftSync Fail"))
        return null
    }
}
