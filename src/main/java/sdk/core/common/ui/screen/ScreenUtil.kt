/*
 * Gives screen sizes, dp conversion and system bar heights, all in pixels. Every size goes through
 * metrics, which falls back to the application context when the context is null. The many width
 * and height names all resolve to getScreenWidth or getScreenHeight. Bar heights come from the
 * framework's own dimension resources, not from the given context.
 */
package sdk.core.common.ui.screen

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import lib.base.common.core.utils.AppContext

/** Sizes of the screen and its bars, in pixels. */
object ScreenUtil {

    /**
     * A null context falls back to the application context, so callers without an activity still
     * get display metrics.
     */
    private fun metrics(context: Context?) = (context ?: AppContext.getContext()).resources.displayMetrics

    @JvmStatic @JvmOverloads fun getScreenWidth(context: Context? = null): Int = metrics(context).widthPixels
    @JvmStatic @JvmOverloads fun getScreenHeight(context: Context? = null): Int = metrics(context).heightPixels
    @JvmStatic fun getWidth(context: Context?) = getScreenWidth(context)
    @JvmStatic fun getHeight(context: Context?) = getScreenHeight(context)
    @JvmStatic fun getWidthPixels(context: Context?) = getScreenWidth(context)
    @JvmStatic fun getHeightPixels(context: Context?) = getScreenHeight(context)
    @JvmStatic fun screenWidth(context: Context?) = getScreenWidth(context)
    @JvmStatic fun screenHeight(context: Context?) = getScreenHeight(context)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = (dp * metrics(context).density + 0.5f).toInt()

    /**
     * Looks the name up among the "android" package's dimens in system resources. Identifiers are
     * positive, so a name that is not found gives 0 rather than throwing.
     */
    private fun dimen(name: String): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /**
     * The context is not used; the value comes only from system resources.
     */
    @JvmStatic fun getStatusBarHeight(context: Context?): Int = dimen("status_bar_height")
    @JvmStatic fun getNavigationBarHeight(): Int = dimen("navigation_bar_height")

    /** The height the status bar takes over the activity's window. */
    @JvmStatic fun getTopInset(activity: Activity): Int = getStatusBarHeight(activity)
}
