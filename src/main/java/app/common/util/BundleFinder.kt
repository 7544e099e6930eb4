/*
 * Returns the first child of the given directory whose name contains "bundle", or null when there
 * is no match or nothing can be listed.
 */
package app.common.util

import java.io.File

/**
 * 根据父目录查找名字中包含bundle的文件
 */
fun findBundleFile(file: File): File? {
    if (file.exists()) {
        file.listFiles()?.let {
            if (it.isNotEmpty()) {
                it.forEach { sFile ->
                    if (sFile.name.contains("bundle")) {
                        return sFile
                    }
                }
            }
        }
    }

    return null
}
