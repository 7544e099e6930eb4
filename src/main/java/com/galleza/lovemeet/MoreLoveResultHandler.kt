/*
 * Handles a repeated-like response: null data is ignored, a BLACK relation toasts the message, and
 * anything else only logs.
 */
package com.galleza.lovemeet

import com.quavatro.ingkee.logger.Logger
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.makeLogMsg as formatLogMessage
import com.galleza.lovemeet.bean.LikeRequestResult
import com.cynorex.network.BaseModel

class MoreLoveResultHandler(
        private val clickCount: Int
) : (BaseModel<LikeRequestResult>) -> Unit {

    override fun invoke(result: BaseModel<LikeRequestResult>) {
        result.data.also { request ->
            if (null != request) {
                if (request.mUserRelation == LikeRequestResult.Relation.BLACK.ordinal) {
                    ToastUtil.show(request.message)
                } else {
                    // Unlike the first-like handler, this updates no bean; with clickCount 3 the
                    // logged text reads "more love click 3 success".
                    Logger.log(formatLogMessage("more love click $clickCount success"))
                }
            }
        }
    }
}
