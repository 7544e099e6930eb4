package app.common.util

import android.content.Context
import java.io.File

/** Files of the app's own storage. */
object StorageUtils {

    @JvmField
    val instance = this

    /** A file of that name in the app's files folder. */
    fun getFilesFile(context: Context, name: String): File = File(context.filesDir, name)

    fun isNonEmptyFile(path: String?): Boolean = path != null && File(path).let { it.isFile && it.length() > 0 }
}
