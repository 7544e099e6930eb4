/*
 * Bridges Huawei push into the app's pass-through push center. The receiver decodes raw push bytes
 * and new tokens and hands both to PassThroughPushCenter with channel code 8. The companion gates
 * work on isActive, which requires EMUI 5.0 or higher plus the com.huawei.hwid package installed.
 * init runs with the Application before config connects an Activity and enables notify and normal
 * messages. setBadge writes the launcher badge through a content-provider call, and a nested
 * notification listener records the ids it has seen.
 */
package com.galleza.lovemeet.business.push.hpush

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import app.push.rom.OsHelper
import lib.base.common.core.utils.AppContext
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.LauncherActivity
import com.galleza.lovemeet.util.isAppInstalled
import com.huawei.android.hms.agent.HMSAgent
import com.huawei.hms.support.api.push.PushReceiver
import push.passthrough.PassThroughPushCenter

class HMSPushReceiver : PushReceiver() {

  override fun onPushMsg(context: Context?, msg: ByteArray?, token: String?) {
    Logger.log("HMSPushReceiver.onPushMsg():$context, $msg, $token")
    // A null context, body or token drops the message without logging a reason.
    if (context == null || msg == null || token == null) {
      return
    }
    // The bytes are decoded as UTF-8, and a blank result is dropped before dispatch.
    val payload = StringBuilder(String(msg, Charsets.UTF_8)).toString()
    if (payload.isBlank()) {
      return
    }
    PassThroughPushCenter.handleRawMessage(payload, "8")
  }

  override fun onToken(context: Context, token: String, extras: Bundle?) {
    Logger.log("HMSPushReceiver.onReceiveToken():$token, ${extras?.get("belongId")}")
    // A blank token counts as a failed registration and is not forwarded.
    if (token.isBlank()) {
      Logger.log("HMSPushReceiver.onTokenFailed():$extras")
      return
    }
    Logger.log("HMSPushReceiver.onToken():$token")
    PassThroughPushCenter.onReceiveToken(token, 8)
  }

  class HMSNotificationArrival : NotificationListenerService() {
    /**
     * Holds notification ids already handled; nothing removes entries, so each id is processed
     * once per service instance.
     */
    private val set = HashSet<Int>()

    companion object

    private fun onNotificationArrival(sbn: StatusBarNotification) {

      Logger.log("HMSPushReceiver.onNotificationArrival():$sbn, ${sbn.notification}")
      if (sbn.id in set) return
      set.add(sbn.id)
      // On API 26 and above, the value compared is the notification's channel id rather than the
      // posting package.
      val packageName = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        sbn.notification.channelId
      } else sbn.packageName
      if ("com.huawei.android.pushagent" != packageName) {
        return
      }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
      Logger.log("HMSPushReceiver.onNotificationPosted()")
      sbn?.let { onNotificationArrival(it) }
    }

    override fun onListenerConnected() {
      Logger.log("HMSPushReceiver.onListenerConnected()")
      // On connect, every notification already in the status bar goes through the same handler.
      if (activeNotifications.isEmpty()) return
      activeNotifications.forEach {
        onNotificationArrival(it)
      }
    }
  }

  companion object {
    @JvmStatic
    fun init(application: Application) {
      Logger.log("HMSPushReceiver.init():${isActive(application)}")
      // This check uses the default AppContext.application; the argument only appears in the log
      // line.
      if (!isActive()) return
      HMSAgent.init(application)
    }

    /**
     * EMUI 5.0以上才支持华为推送
     */
    @JvmStatic
    fun isActive(application: Application = AppContext.application): Boolean {
      // A null emuiInfo yields null, which is not equal to false, so the result is false. EMUI 4.1
      // makes isVersionBelow return true, which is also false.
      if (OsHelper.isEmui() && OsHelper.emuiInfo?.isVersionBelow("5.0.0") == false
          && application.isAppInstalled("com.huawei.hwid")) {
        return true
      }
      return false
    }

    @JvmStatic
    fun register(application: Application) {
      Logger.log("HMSPushReceiver.register()")
      // The new token arrives asynchronously through onToken; this callback only logs the result
      // code.
      HMSAgent.Push.getToken { rst ->
        Logger.log("HMSAgent.requestToken()$rst")
      }
    }

    fun config(activity: Activity) {
      val application = activity.application
      Logger.log("HMSPushReceiver.config():${isActive(application)}")
      if (!isActive()) return
      HMSAgent.connect(activity) { rst ->
        Logger.log("HMSPushReceiver.onConnect():$rst")
      }
      HMSAgent.Push.enableReceiveNotifyMsg(true) { result ->
        Logger.log("HMSPushReceiver.enableReceiveNotifyMsg():$result")
      }
      HMSAgent.Push.enableReceiveNormalMsg(true) { result ->
        Logger.log("HMSPushReceiver.enableReceiveNormalMsg():$result")
      }
      HMSAgent.Push.getToken { rst ->
        Logger.log("HMSPushReceiver.getToken():$rst")
      }
    }

    fun setBadge(num: Int) {
      Logger.log("HMSPushReceiver.setBadge():num=$num")
      if (!isActive()) return
      try {
        val extra = Bundle()
        extra.putString("package", AppContext.getPackageName())
        // The launcher matches the badge to this package and the LauncherActivity class name.
        extra.putString("class", LauncherActivity::class.java.canonicalName)
        extra.putInt("badgenumber", num)
        AppContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra)
      } catch (ex: Exception) {
        // ignore
      }
    }
  }


}
