/*
 * Accepts a file name that contains namePart anywhere; the directory argument is ignored.
 */
package com.galleza.lovemeet

import java.io.File
import java.io.FilenameFilter

internal class FileNameContainsFilter(private val namePart: String): FilenameFilter {
    override fun accept(dir: File?, fileName: String): Boolean {
        return fileName.contains(namePart)
    }
}
