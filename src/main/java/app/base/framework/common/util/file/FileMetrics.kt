package app.base.framework.common.util.file

import java.io.File

/** File times. */
object FileMetrics {
    /** Creates the file empty, or sets its modified time to now. */
    @JvmStatic
    @Throws(java.io.IOException::class)
    fun touch(file: File) {
        if (!file.createNewFile()) {
            file.setLastModified(System.currentTimeMillis())
        }
    }
}
