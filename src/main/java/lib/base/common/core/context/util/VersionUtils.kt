/*
 * Reads the installed app's version name from the package manager.
 */
package lib.base.common.core.context.util

import android.content.Context

/** The installed app's version. */
object VersionUtils {
    /**
     * A null versionName becomes an empty string.
     */
    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
