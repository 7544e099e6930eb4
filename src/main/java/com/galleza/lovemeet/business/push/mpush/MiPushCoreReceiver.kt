/*
 * Connects Xiaomi's push SDK to the app's pass-through push center. init registers with the SDK
 * only on MIUI. The SDK then calls this receiver with the registration result and with
 * pass-through messages, and both are forwarded tagged as channel 5. register forwards a
 * registration id the SDK already holds.
 */
package com.galleza.lovemeet.business.push.mpush

import android.app.Application
import android.content.Context
import android.text.TextUtils
import app.push.rom.OsHelper
import com.quavatro.ingkee.logger.Logger
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import push.passthrough.PassThroughPushCenter

/** Xiaomi push on MIUI: pass-through messages and the registration id go to the push center (channel 5). */
class MiPushCoreReceiver : PushMessageReceiver() {

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        val content = message?.content
        // Null or blank content is dropped before the push center is asked to parse it.
        if (content.isNullOrBlank()) return
        PassThroughPushCenter.handleRawMessage(content, "5")
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        val regId = message?.commandArguments?.firstOrNull()
        // A result code of 0 counts as success, and the first command argument is taken as the
        // registration id; it is forwarded only when non-blank.
        if (message?.resultCode == 0L && !regId.isNullOrBlank()) {
            PassThroughPushCenter.onReceiveToken(regId, 5)
        }
    }

    companion object {
        @JvmStatic
        fun isActive(application: Application): Boolean = OsHelper.isMiui()

        @JvmStatic
        fun init(application: Application) {
            Logger.log("MiPushCoreReceiver.init():" + isActive(application))
            if (!isActive(application)) return
            MiPushClient.registerPush(application, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
        }

        @JvmStatic
        fun register(application: Application) {
            // Reads the id kept by the SDK from an earlier registration; an empty one is not
            // forwarded.
            val regId = MiPushClient.getRegId(application)
            if (!TextUtils.isEmpty(regId)) {
                PassThroughPushCenter.onReceiveToken(regId, 5)
            }
        }
    }
}
