package lib.ui.common.core.statusbar

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/** Status and navigation bar settings of an activity's window. */
object StatusBarHelper {

    /** Whether the activity's content keeps clear of the system bars. */
    @JvmStatic
    fun setFitSystemWindows(activity: Activity, fit: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(0)?.fitsSystemWindows = fit
    }

    @JvmStatic
    fun setTranslucentStatus(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    @JvmStatic
    fun setTranslucentSystemBars(activity: Activity) {
        activity.window.addFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
    }

    /** Dark status bar icons (for a light status bar) or light ones. */
    @JvmStatic
    fun setDarkStatusBar(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
