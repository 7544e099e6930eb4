/*
 * Handles msg pushes. The device vibrates for 500 ms when message alerts are on, the app is in the
 * foreground, someone else sent the message and its task id is new. Every model is then posted on
 * EventBus, whether or not the device vibrated.
 */
package app.push.handler

import android.content.Context
import android.os.Vibrator
import lib.base.common.core.utils.AppContext
import com.quavatro.ingkee.logger.Logger
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.GlobalSettingManager
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.business.push.passthrough.PushModel
import de.greenrobot.event.EventBus

class PrivateMessagePushHandler: PushMessageHandler("msg"){

    /**
     * Task id of the last vibration, so a redelivered push with the same id stays silent.
     */
    var lastTaskId = ""

    override fun actionHandle(model: PushModel): Boolean {
        Logger.info("收到私信的推送消息==%s" ,"push to ${model.peerid}")
        if(GlobalSettingManager.get().isMessageAlertOn()
                && model.sender != UserManager.ins().uid()
                && !AppStateComponent.isBackground()
                && model.taskid.isNotBlank()
                && lastTaskId != model.taskid) {
            lastTaskId = model.taskid
            val vibrator = AppContext.get().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            vibrator.vibrate(500)
        }
        EventBus.getDefault().post(model)
        return true
    }
}
