package app.storage

import java.io.File

object FileSizes {
    /** Bytes a file, or a folder with everything in it, takes; 0 when it does not exist. */
    @JvmStatic
    fun sizeOf(file: File): Long = file.walkBottomUp().filter { it.isFile }.sumOf { it.length() }
}
