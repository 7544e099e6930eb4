/*
 * Connects the vivo push client to the app's push handling. init turns push on only on vivo
 * devices whose client reports support, and the PushStateListener it passes then calls register,
 * which forwards a non-empty registration id to PassThroughPushCenter with the value 10.
 * onReceiveRegId forwards ids delivered to the receiver the same way. A tapped notification's skip
 * content is parsed as PushModel JSON, validated, recorded as a VPush click and routed by its
 * link. setBadge separately broadcasts an unread count to the launcher.
 */
package com.galleza.lovemeet.business.push.vpush

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.galleza.lovemeet.LauncherActivity
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.business.push.notify.NotifyPushCenter.NotifyPushChannel
import com.galleza.lovemeet.business.push.notify.NotifyPushModel
import com.galleza.lovemeet.business.push.passthrough.PushModel
import com.galleza.lovemeet.util.getGson
import com.vivo.push.PushClient
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import push.component.PushTrackers
import push.passthrough.PassThroughPushCenter
import app.push.rom.OsHelper
import lib.base.common.core.utils.AppContext as GlobalContext
import app.base.context.badge.BadgeUtil
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.base.env.EnvUtils

class VivoPushCoreReceiver : OpenClientPushMessageReceiver() {

    companion object {

        @JvmStatic
        fun init(application: Application) {
            Logger.info("VivoPushCoreReceiver.init():" + isActive(application))
            // On other devices, or when the client lacks support, nothing is initialized and no
            // listener is registered.
            if (!isActive(application))
                return

            PushClient.getInstance(application).initialize()
            // This must come after initialize; the listener's onStateChanged then triggers
            // register.
            PushClient.getInstance(application).turnOnPush(PushStateListener(application))
        }

        @JvmStatic
        fun isActive(application: Application = GlobalContext.application): Boolean {
            return OsHelper.isVivo() && PushClient.getInstance(application).isSupport
        }

        @JvmStatic
        fun register(application: Application) {
            val regId = PushClient.getInstance(application).regId
            Logger.info("VivoPushCoreReceiver.register():" + regId)
            // A null or empty id is skipped, so nothing is forwarded until the client has issued
            // one.
            if (!TextUtils.isEmpty(regId)) {
                PassThroughPushCenter.onReceiveToken(regId, 10)
            }

        }

        @JvmStatic
        fun setBadge(num: Int) {
            if (!isActive()) {
                return
            }
            // Any exception while building or sending the broadcast is swallowed, so a badge
            // failure never reaches the caller.
            try {
                val otherintent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
                otherintent.putExtra("packageName", GlobalContext.getPackageName())
                otherintent.putExtra("className", LauncherActivity::class.java.canonicalName)
                otherintent.putExtra("notificationNum", num)
                BadgeUtil.sendBadgeIntent(otherintent)
            } catch (e: Exception) {

            }
        }
    }

    override fun onNotificationMessageClicked(
        context: Context?,
        message: UPSNotificationMessage?
    ) {
        Logger.info("VivoPushCoreReceiver.onNotificationMessageClicked():" + context + ", " + message)
        if (message == null)
            return

        // A notification without skip content is ignored silently.
        val skipContent = message.skipContent ?: return
        var pushModel: PushModel? = null
        try {
            pushModel = getGson().fromJson(skipContent, PushModel::class.java)
        } catch (e: Exception) {
            // Parse errors are logged only in debug builds; in every build the click is dropped.
            if (EnvUtils.isDebug) {
                Logger.error(e.toString())
            }
            return
        }

        // All four checks must pass: for example, a model with a valid link and taskid but
        // timestamp 0 is neither tracked nor routed.
        if (pushModel == null || pushModel.link.isNullOrBlank() || pushModel.timestamp <= 0 || pushModel.taskid.isNullOrBlank()) {
            return
        }
        // The parsed fields are copied into a NotifyPushModel so the click is tracked under the
        // VPush channel.
        val notifyModel = NotifyPushModel()
        notifyModel.taskid = pushModel.taskid
        notifyModel.type = pushModel.type
        notifyModel.link = pushModel.link
        notifyModel.timestamp = pushModel.timestamp
        notifyModel.busi_type = pushModel.busi_type
        PushTrackers.trackClick(
            notifyModel, NotifyPushChannel.VPush
        )

        val link = pushModel.link
        // Routing uses the global application rather than the callback's nullable context.
        val application = GlobalContext.application
        RouterComponent.route(application, link)
    }

    override fun onReceiveRegId(context: Context?, token: String?) {
        Logger.info("VivoPushCoreReceiver.onReceiveRegId():" + context + ", " + token)
        // Unlike register, the token is forwarded without an emptiness check.
        PassThroughPushCenter.onReceiveToken(token, 10)
    }


}
