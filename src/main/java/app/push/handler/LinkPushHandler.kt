/*
 * Handles pushes typed link_new or link by logging the link. A notification is shown only while
 * the app is in the background and the sender is not the current user.
 */
package app.push.handler

import app.report.showMessageNotification
import com.quavatro.ingkee.logger.Logger
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.business.push.passthrough.PushModel

class LinkPushHandler: PushMessageHandler("link_new",arrayOf("link")){
    override fun actionHandle(model: PushModel): Boolean {
        Logger.info("收到透传统跳地址的推送消息==%s" , model.link)
        if(AppStateComponent.isBackground() && model.sender != UserManager.ins().uid()){
            showMessageNotification(model)
        }
        return true
    }

}
