/*
 * Runs on the main dispatcher as the second step of image submission, logging the submitted paths
 * and sending each compressed path through the activity's message strategy. A null or empty
 * result, or a missing strategy, sends nothing.
 */
package com.galleza.lovemeet

import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.util.toJson3

internal class ImageSubmitSendLambda(
        private val parent: ImageSubmitCompressLambda,
        private val result: List<String>?
) {

    suspend operator fun invoke() {
        Logger.log(makeLogMsg("submit ${parent.submittedPaths.toJson3()}"))
        result?.takeIf { it.isNotEmpty() }?.forEach {
            parent.activity.messageStrategy?.let { strategy ->
                strategy.sendImage(it)
            }
        }
    }
}
