/*
 * Answers a diagnosis push by asking LogUploadManager to upload the local log paths, tagged with
 * the current user's uid. It returns true at once; the outcome reaches LogUploadCallback later.
 */
package app.push.handler

import app.report.LogDirectory
import lib.base.common.core.utils.AppContext
import com.quavatro.ingkee.logger.Logger
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.business.push.passthrough.PushModel
import com.quavatro.ingkee.log.upload.manager.LogUploadManager

class DiagnosisPushHandler: PushMessageHandler("diagnosis"){
    override fun actionHandle(model: PushModel): Boolean {
        Logger.info("收到捞取日志的推送消息==target_uid=${UserManager.ins().uid()}")
        LogUploadManager.getInstance().uploadLogs(
                AppContext.get(),
                "soulMatch",
                UserManager.ins().uid().toString(),
                LogDirectory.getLogPaths(),
                LogUploadCallback
        )
        return true
    }
}
