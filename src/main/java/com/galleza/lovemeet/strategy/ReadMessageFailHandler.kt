/*
 * Logs the code and message of a failed mark-as-read response; nothing is retried or shown.
 */
package com.galleza.lovemeet.strategy

import com.quavatro.ingkee.logger.Logger
import com.cynorex.network.BaseModel

object ReadMessageFailHandler : (BaseModel<*>) -> Unit {
    override fun invoke(it: BaseModel<*>) {
        Logger.error("messageStrategy readMessage fail errorCode: ${it.code} errorMsg: ${it.message}")
    }
}
