package app.storage

import java.io.File

/** Sizes on disk. */
object FileSizes {
    /** The bytes of a file, or of all files under a folder; 0 when absent. */
    @JvmStatic
    fun sizeOf(file: File): Long = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
