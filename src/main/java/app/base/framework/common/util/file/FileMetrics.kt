package app.base.framework.common.util.file

import java.io.File

/** File times and sizes. */
object FileMetrics {
    /** Creates the file empty, or sets its modified time to now. */
    @JvmStatic
    @Throws(java.io.IOException::class)
    fun touch(file: File) {
        if (!file.createNewFile()) {
            file.setLastModified(System.currentTimeMillis())
        }
    }

    /** The bytes of a file, or of every file under a folder. */
    @JvmStatic
    fun getSize(file: File): Long = file.walkBottomUp().filter { it.isFile }.sumOf { it.length() }
}
