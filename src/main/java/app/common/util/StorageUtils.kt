package app.common.util

import android.content.Context
import android.os.Environment
import java.io.File

/** Files of the app's own storage. */
object StorageUtils {

    @JvmField
    val instance = this

    /** A file of that name in the app's files folder. */
    fun getFilesFile(context: Context, name: String): File = File(context.filesDir, name)

    /** The app's cache folder: on external storage while it is mounted, else the internal one. */
    internal fun getCachePath(context: Context): String {
        var file: File? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            file = context.externalCacheDir
        }
        if (file == null) {
            file = context.cacheDir
        }
        if (!file!!.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    /** A file of that name in the cache folder (the folder itself for an empty name); an old one is deleted unless told otherwise. */
    fun getCacheFile(context: Context, name: String, deleteIfExisted: Boolean = true): File {
        if (name.isEmpty()) {
            return File(getCachePath(context))
        }
        val file = File(getCachePath(context), name)
        if (deleteIfExisted && file.exists()) {
            file.delete()
        }
        return file
    }

    fun isNonEmptyFile(path: String?): Boolean = path != null && File(path).let { it.isFile && it.length() > 0 }
}
