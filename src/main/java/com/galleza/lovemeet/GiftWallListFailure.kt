/*
 * Failure handler that logs the exception with a "giftSync Fail" message and does nothing else.
 */
package com.galleza.lovemeet

import com.quavatro.ingkee.logger.Logger

object GiftWallListFailure : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        Logger.error(exception, makeLogMsg("giftSync Fail"))
    }
}
