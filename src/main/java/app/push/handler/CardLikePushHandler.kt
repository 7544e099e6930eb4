/*
 * Handles card_like pushes by only logging the current user's uid, then reports the push as
 * handled.
 */
package app.push.handler

import com.quavatro.ingkee.logger.Logger
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.business.push.passthrough.PushModel

class CardLikePushHandler: PushMessageHandler("card_like"){
    override fun actionHandle(model: PushModel): Boolean {
        Logger.info("收到卡片喜欢的推送消息==%s" ,"push to ${UserManager.ins().uid()}")
        return true
    }
}
