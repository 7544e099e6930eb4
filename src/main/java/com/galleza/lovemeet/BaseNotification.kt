/*
 * Keeps a single process-wide holder for posting and clearing notifications. The
 * NotificationManager is fetched lazily; on Android O and later the app's default channel is
 * registered the first time it is used. Every call swallows exceptions, so failures never reach
 * callers.
 */
package com.galleza.lovemeet

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import lib.base.common.core.utils.AppContext

class BaseNotification private constructor(){

	private val mNotificationManager: NotificationManager by lazy {
		val nm = AppContext.getNotificationManager()

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Posted notifications have to use this channel id to show under it on Android O and
			// later.
			val nb = NotificationChannel("LOVEMEET_DEFAULT_CHANNEL",
					"陌亲消息通知服务" , NotificationManager.IMPORTANCE_DEFAULT).apply {
				description = "陌亲的消息通知权限，请打开允许通知，以防你不能及时收到圈圈的消息通知。"
			}


			AppContext.getNotificationManager().createNotificationChannel(nb)
		}

		nm
	}


	fun clearAllNotification() {
		try {
			mNotificationManager.cancelAll()
		} catch (e: Exception) {
			// failures are ignored
		}

	}

	fun showNotification(id: Int, notification: Notification) {
		try {
			mNotificationManager.notify(id, notification)
		} catch (e: Exception) {
			// failures are ignored
		}

	}


	companion object {
		val instance: BaseNotification = BaseNotificationHolder.INSTOPICANCEL

		private object BaseNotificationHolder {
			/**
			 * Built when the holder object is first touched, through instance.
			 */
			val INSTOPICANCEL = BaseNotification()
		}
	}
}
