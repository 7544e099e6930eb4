/*
 * Connects the app to the vendor push SDK when OsHelper reports an OPPO ROM. init creates the
 * notification channel, registers with PushManager and stores the SDK's support answer in
 * isSupport. isActive combines that flag with the ROM check and gates both init and setBadge.
 * Tokens reach PassThroughPushCenter either from the onRegister callback or from register(), which
 * re-reads the id the SDK has stored.
 */
package app.push.oppo

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.galleza.lovemeet.LauncherActivity
import com.coloros.mcssdk.PushManager
import com.coloros.mcssdk.callback.PushAdapter
import lib.base.common.core.utils.AppContext as GlobalContext
import app.base.context.badge.BadgeUtil
import com.quavatro.ingkee.logger.Logger
import push.passthrough.PassThroughPushCenter
import app.push.rom.OsHelper
import java.util.concurrent.atomic.AtomicBoolean

class OppoPushCoreReceiver {

    companion object {
        /**
         * Starts true so that init's own isActive check depends only on the ROM; init then
         * overwrites it, with false if registration throws.
         */
        private val isSupport = AtomicBoolean(true)

        @JvmStatic
        fun init(application: Application) {
            Logger.log("OppoPushCoreReceiver.init():" + isActive(application))
            if (!isActive(application)) return
            // Runs before registration, so the channel exists even if the SDK call fails.
            registerChannelID()
            try {
                PushManager.getInstance().register(application, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", OppoRegisterCallback())
                isSupport.set(PushManager.isSupportPush(application))
            } catch (e: Exception) {
                Logger.log("OppoPushCoreReceiver.init():error=" + e.message)
                isSupport.set(false)
            }
        }

        @JvmStatic
        fun isActive(application: Application = GlobalContext.application): Boolean {
            Logger.log("OppoPushCoreReceiver.isActive():" + OsHelper.isOppo())
            // A failed or unsupported init keeps this false until init runs again.
            return OsHelper.isOppo() && isSupport.get()
        }

        @JvmStatic
        fun register(application: Application) {
            val regId = PushManager.getInstance().registerID
            Logger.log("OppoPushCoreReceiver.register():" + regId)
            // Null or empty ids are not forwarded, for example when the SDK has not registered
            // yet.
            if (!TextUtils.isEmpty(regId)) {
                PassThroughPushCenter.onReceiveToken(regId, 9)
            }
        }

        fun registerChannelID() {
            Logger.log("OppoPushCoreReceiver.registerChannelID():LOVEMEET_OPPO_CHANNEL, 陌亲运营活动通知服务")
            // Channels exist only from API 26; older versions skip this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager: NotificationManager = GlobalContext.getNotificationManager()
                val channel = NotificationChannel("LOVEMEET_OPPO_CHANNEL", "陌亲运营活动通知服务", NotificationManager.IMPORTANCE_DEFAULT)
                   channel.setDescription("陌亲的运营活动通知权限，请打开允许通知，以防你错过圈圈的运营活动。")
                   manager.createNotificationChannel(channel)
            }
        }

        fun setBadge(number: Int) {
            if (!isActive()) return
            // Any failure from the provider call or the broadcast is swallowed, which leaves the
            // badge unchanged.
            try {
                val intent = Intent("com.oppo.unsettledevent")
                intent.putExtra("packageName", GlobalContext.getPackageName())
                intent.putExtra("className", LauncherActivity::class.java.canonicalName)
                intent.putExtra("number", number)
                intent.putExtra("upgradeNumber", number)
                // The content provider path is taken from API 11 up; the intent built above is
                // only broadcast below that.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    val bundle = Bundle()
                    bundle.putInt("app_badge_count", number)
                    GlobalContext.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, bundle)
                } else {
                    BadgeUtil.sendBadgeIntent(intent)
                }
            } catch (ignored: Exception) {
                // badge errors are ignored
            }
        }

        /**
         * Only onRegister acts, forwarding the id with the same code as register(); the other
         * callbacks just log.
         */
        class OppoRegisterCallback : PushAdapter() {
            override fun onUnRegister(code: Int) {
                Logger.log("OppoPushCoreReceiver.onUnRegister():$code")
            }

            override fun onRegister(code: Int, registerId: String) {
                Logger.log("OppoPushCoreReceiver.onRegister():$code, $registerId")
                PassThroughPushCenter.onReceiveToken(registerId, 9)
            }

            override fun onGetNotificationStatus(code: Int, status: Int) {
                Logger.log("OppoPushCoreReceiver.onGetNotificationStatus():$code, $status")
            }

            override fun onGetPushStatus(code: Int, status: Int) {
                Logger.log("OppoPushCoreReceiver.onGetPushStatus():$code, $status")
            }
        }
    }
}
