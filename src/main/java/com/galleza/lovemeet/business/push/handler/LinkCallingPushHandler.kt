/*
 * Registers with PushMessageHandler under "call" and "video.call" and reacts to call pushes by
 * asking the server whether a call is waiting for the current user. In the background that check
 * is deferred until AppStateComponent.state becomes 1; otherwise it runs at once. Depending on the
 * returned call type, it either opens the one-to-one video screen on the top activity or shows a
 * call alert, and it reports the link result to MatchManager in both cases. A background push from
 * another sender also posts a message notification.
 */
package com.galleza.lovemeet.business.push.handler

import app.report.PushNotifier
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.business.push.passthrough.PushModel
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.link.MatchManager
import com.galleza.lovemeet.link.showCallAlert
import app.push.handler.PushMessageHandler
import com.galleza.lovemeet.link.VideoLinkOne2OneActivity
import com.galleza.lovemeet.link.model.CallingCheckWaitStatusBean
import com.galleza.lovemeet.makeLogMsg
import link.api.apiCallingCheckWaitStatus
import com.galleza.lovemeet.observeResult
import com.galleza.lovemeet.observeResultControlRemove
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.logger.Logger

class LinkCallingPushHandler : PushMessageHandler("call", arrayOf("video.call")) {

    /**
     * Always returns true after starting the status check or deferring it.
     */
    override fun actionHandle(model: PushModel): Boolean {
        Logger.logMessage(makeLogMsg("收到连麦推送消息==alert: ${model.alert} link: ${model.link}"))
        val pushModel = model
        if (AppStateComponent.isBackground()) {
            // check the call status once the app state turns to 1
            observeResultControlRemove(AppStateComponent.state) { appState ->
                (appState == 1).also {
                    // The lambda's result is appState == 1, so the check runs only once the state
                    // reaches 1.
                    if (it) { checkCallStatus(pushModel)}
                }
            }
        } else {
            checkCallStatus(model)
        }
        // Background state is read again here; pushes whose sender is the current user get no
        // notification.
        if (AppStateComponent.isBackground() && model.sender != UserManager.ins().getUid()) {
            PushNotifier.showMessageNotification(model)
        }
        return true
    }

    private fun checkCallStatus(model: PushModel) {
        Logger.logMessage(makeLogMsg("checkCallStatus():model=$model"))
        observeResult(apiCallingCheckWaitStatus(UserManager.ins().getUid())) { status ->
            if (!status.isSuccess) return@observeResult
            status.data?.let {
                if (!it.hasCall()) {
                    return@observeResult
                }
                // Example: type 3 launches the video screen with the last flag true, type 1 with
                // it false; type 2 gives an alert with the flag true, type 0 with it false.
                when (it.getCallType()) {
                    1,
                    3 -> { // open the call screen on the top activity
                        AppStateComponent.instance.topActivity?.apply {
                            // Skips launching when the top activity is finishing or destroyed, and
                            // MatchManager is then not notified.
                            if (!isFinishing && !isDestroyed) {
                                VideoLinkOne2OneActivity.Launcher(this, it.getTargetUser().id, 2, it.getCallType() == 3).launch()
                                MatchManager.noticeLinkResult(true)
                            }
                        }
                    }
                    0,
                    2 -> { // show the call alert
                        // A push without an alert title shows the alert with an empty title.
                        val title = model.alert?.title ?: ""
                        LinkAlertManager.showCallAlert(title, it.getCallType() == 2)
                        MatchManager.noticeLinkResult(true)
                    }
                    else -> {
                        // nothing, discard other ops
                    }
                }
            }
        }
    }
}
