package com.galleza.lovemeet

import app.util.log.Logger

/**
 * Failure handler for the gift wall request; it only logs the exception.
 */
object GiftWallListFailure : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        Logger.error(exception, makeLogMsg("giftSync Fail"))
    }
}
