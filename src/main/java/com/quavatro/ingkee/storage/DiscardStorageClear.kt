package com.quavatro.ingkee.storage

import cache.CacheDirectory
import java.util.concurrent.TimeUnit

/**
 * The cache directories whose files are to be dropped once older than the given age (nothing
 * drops them yet), and its own directory for files set aside to be dropped.
 */
class DiscardStorageClear(duration: Long, unit: TimeUnit) {
    @JvmField val directory: CacheDirectory = CacheDirectory.builder("discard").build()
    val directories = mutableListOf<CacheDirectory>()

    fun addDirectory(dir: CacheDirectory) {
        directories.add(dir)
    }
}
