package app.shared.main.meta

import android.content.pm.PackageManager
import lib.base.common.core.utils.AppContext

/** Reads the application's meta-data from the manifest. */
object MetaDataReader {
    @JvmStatic
    fun readString(key: String, defaultValue: String): String {
        val context = AppContext.getContext()
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString() ?: defaultValue
    }
}
