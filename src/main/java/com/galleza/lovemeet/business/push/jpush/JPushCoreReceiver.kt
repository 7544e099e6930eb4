/*
 * Receives JPush SDK callbacks and forwards their data to PassThroughPushCenter after logging each
 * callback's arguments. Custom message bodies go to handleRawMessage with source tag "6".
 * Registration IDs go to onReceiveToken with type 2 from three paths: a successful connection, the
 * onRegister callback, and an explicit reportRegistrationId call. Notification arrivals are only
 * logged and then handed to the base receiver.
 */
package com.galleza.lovemeet.business.push.jpush

import android.app.Application
import android.content.Context
import android.text.TextUtils

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.quavatro.ingkee.logger.Logger
import push.passthrough.PassThroughPushCenter

class JPushCoreReceiver : JPushMessageReceiver() {

    override fun onMessage(context: Context?, message: CustomMessage?) {
        Logger.log("JPushCoreReceiver.onMessage():" + context + ", " + message)
        // A null context or message ends handling silently, so nothing is forwarded.
        if ((context == null) || (message == null)) return
        val jsonString = message.message
        // Null or blank bodies are dropped, so the push center only receives non-empty payloads.
        if (jsonString.isNullOrBlank()) return

        PassThroughPushCenter.handleRawMessage(jsonString, "6")
    }

    override fun onNotifyMessageArrived(context: Context?, notificationMessage: NotificationMessage?) {
        Logger.log("JPushCoreReceiver.onNotifyMessageArrived():" + context + ", " + notificationMessage)
        // Delegates to the base receiver so the SDK's default notification handling still runs.
        super.onNotifyMessageArrived(context, notificationMessage)
    }

    override fun onConnected(context: Context?, state: Boolean) {
        Logger.log("JPushCoreReceiver.onConnected():" + context + ", " + state)
        if (state) {
            // The callback carries no token, so the registration ID is queried from the SDK at
            // this point.
            val regId = JPushInterface.getRegistrationID(context)
            Logger.log("JPushCoreReceiver.onToken():" + regId)
            // This uses the same type as onRegister, so one ID can reach the push center through
            // both callbacks.
            PassThroughPushCenter.onReceiveToken(regId, 2)
        } else {
            Logger.log("JPushCoreReceiver.onTokenFailed()")
        }
    }

    override fun onRegister(context: Context?, token: String?) {
        Logger.log("JPushCoreReceiver.onRegister():" + context + ", " + token)
        // Unlike onConnected, a null context here also suppresses the token.
        if ((context == null) || (token == null)) return
        if (token.isNotBlank()) {
            Logger.log("JPushCoreReceiver.onToken():" + token)
            PassThroughPushCenter.onReceiveToken(token, 2)
        } else {
            Logger.log("JPushCoreReceiver.onTokenFailed()")
        }
    }

    companion object {

        @JvmStatic
        fun initJPush(application:Application) {
            JPushInterface.setDebugMode(false)
            JPushInterface.init(application)
        }

        @JvmStatic
        fun reportRegistrationId(application: Application) {
            val regId = JPushInterface.getRegistrationID(application)
            Logger.log("JPushCoreReceiver.register():" + regId)
            // TextUtils.isEmpty treats null and "" alike, so neither is forwarded. A blank but
            // non-empty ID still passes, unlike onRegister's isNotBlank check.
            if (!TextUtils.isEmpty(regId)) {
                PassThroughPushCenter.onReceiveToken(regId, 2)
            }
        }
    }
}
