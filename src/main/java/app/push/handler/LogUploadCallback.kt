/*
 * Receives the URL of the uploaded logs and, unless it is null or blank, sends it on through
 * LogReportModel, with errors going to DefaultSubscriber.
 */
package app.push.handler

import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.LogReportModel
import com.quavatro.ingkee.log.upload.manager.LogUploadManager
import com.quavatro.ingkee.network.http.DefaultSubscriber

object LogUploadCallback : LogUploadManager.UploadResultCallback {

    override fun onUploadResult(url: String?) {
        Logger.info("捞取日志上传成功，地址==$url")
        if(url == null || url.isNullOrBlank()) return
        LogReportModel()
            .uploadLogURL(url)
            .subscribe(DefaultSubscriber("发送机器人消息错误"))
    }
}
