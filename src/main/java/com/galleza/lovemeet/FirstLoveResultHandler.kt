/*
 * Handles a first-like response and acts only when the response carries data.
 */
package com.galleza.lovemeet

import com.quavatro.ingkee.logger.Logger
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.makeLogMsg as formatLogMessage
import com.galleza.lovemeet.bean.CardBean
import com.galleza.lovemeet.bean.LikeRequestResult
import com.cynorex.network.BaseModel

class FirstLoveResultHandler(
        private val voiceCardBean: CardBean
) : (BaseModel<LikeRequestResult>) -> Unit {

    override fun invoke(result: BaseModel<LikeRequestResult>) {
        result.data.also { request ->
            if (null != request) {
                // mUserRelation is an Int, so it is compared with BLACK's ordinal; a match toasts
                // the returned message and leaves the card unchanged.
                if (request.mUserRelation == LikeRequestResult.Relation.BLACK.ordinal) {
                    ToastUtil.show(request.message)
                } else {
                    // Marks the bean passed at construction as liked, so anyone sharing it sees
                    // the change.
                    voiceCardBean.likeStatus = 1
                    Logger.log(formatLogMessage("first love click success"))
                }
            }
        }
    }
}
