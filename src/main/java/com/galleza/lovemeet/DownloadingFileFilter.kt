/*
 * Accepts a file only when its name ends with the "-downloading" suffix.
 */
package com.galleza.lovemeet

import java.io.File
import java.io.FileFilter

internal object DownloadingFileFilter : FileFilter {
    override fun accept(file: File): Boolean {
        return file.name.endsWith("-downloading")
    }
}
