package app.framework.core.pkg

import android.content.Context

/** Facts about an installed package. */
object AppInfoUtils {
    /** The app's own version name, empty when it has none. */
    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
