/*
 * Creates a NotificationCompat builder on the application context for the channel id given, or for
 * the built-in default id.
 */
package app.report

import androidx.core.app.NotificationCompat
import lib.base.common.core.utils.AppContext as GlobalContext

/**
 * create notification channel builder
 */
fun getNotificationBuilder(channelId: String = "LOVEMEET_DEFAULT_CHANNEL"): NotificationCompat.Builder {
    val context = GlobalContext.getAppContext()
    return NotificationCompat.Builder(context, channelId)
}
