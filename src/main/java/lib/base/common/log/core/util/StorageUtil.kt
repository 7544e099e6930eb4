package lib.base.common.log.core.util

import android.content.Context

/** Where the log tools keep their temporary files. */
object StorageUtil {
    @JvmStatic
    fun getStorageDir(context: Context): String = context.cacheDir.absolutePath
}
