/*
 * Keeps the current Activity only weakly, so it can still be garbage-collected.
 */
package app.activityref

import android.app.Activity
import java.lang.ref.WeakReference

object CurrentActivityHolder {

    private var activityRef: WeakReference<Activity>? = null

    // 设置A
    fun setActivity(context: Activity) {
        activityRef = WeakReference<Activity>(context)
    }

    // 清理A
    fun clearActivity(context: Activity) {
        // Clears only if the given Activity is the one held, so a newer one set meanwhile
        // survives.
        if (activityRef?.get() == context) {
            activityRef?.clear()
            activityRef = null
        }
    }

    // 获取A
    fun getActivity(): Activity? {
        return activityRef?.get()
    }

}
