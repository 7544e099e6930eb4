/*
 * Status callback that ignores the given StrategyStatus and only logs that a refresh came from
 * resume.
 */
package com.galleza.lovemeet.message

import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.StrategyStatus
import com.galleza.lovemeet.makeLogMsg

object OnResumeStatusHandler : (StrategyStatus) -> Unit {
    override fun invoke(it: StrategyStatus) {
        Logger.log(makeLogMsg("refresh from resume."))
    }


}
