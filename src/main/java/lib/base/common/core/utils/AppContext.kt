package lib.base.common.core.utils

import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import android.os.Process

/**
 * The running Application, set once by the Application at start, for code that has no Context
 * of its own.
 */
object AppContext {

    @JvmStatic
    lateinit var application: Application
        private set

    @JvmStatic
    fun init(app: Application) {
        application = app
    }

    @JvmStatic fun getContext(): Context = application
    @JvmStatic fun getAppContext(): Context = application
    @JvmStatic fun get(): Context = application
    @JvmStatic fun getApp(): Application = application
    @JvmName("application") fun getApplication(): Application = application
    @JvmStatic fun getInstance(): Context = application

    @JvmStatic fun getResources(): Resources = application.resources
    @JvmStatic fun resources(): Resources = application.resources
    @JvmStatic fun getString(resId: Int, vararg args: Any?): String =
        if (args.isEmpty()) application.getString(resId) else application.getString(resId, *args)
    @JvmStatic fun getPackageName(): String = application.packageName
    /** The name of the app's own folder in shared storage. */
    @JvmStatic fun getRootPath(): String = "lovemeet"
    @JvmStatic fun getApplicationInfo(): ApplicationInfo = application.applicationInfo
    @JvmStatic fun getContentResolver(): ContentResolver = application.contentResolver

    @JvmStatic
    fun getNotificationManager(): NotificationManager =
        application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @JvmStatic
    fun getActivityManager(): ActivityManager =
        application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /** The name of this process, which is the package name for the main process. */
    @JvmStatic
    fun getProcessName(): String {
        val pid = Process.myPid()
        return getActivityManager().runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
            ?: application.packageName
    }

    @JvmStatic
    fun isDebug(): Boolean = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
