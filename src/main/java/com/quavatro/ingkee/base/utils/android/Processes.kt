/*
 * Checks the activity service's list of running app processes for one whose name matches and whose
 * importance is foreground; a null list counts as not showing.
 */
package com.quavatro.ingkee.base.utils.android

import android.app.ActivityManager
import android.content.Context

object Processes {
    /** Whether the process named [processName] runs in the foreground. */
    @JvmStatic
    fun isProcessShowing(context: Context, processName: String): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
            ?.any { it.processName == processName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND } == true
}
