/*
 * Drains GiftResourceManager's download queue one resource at a time, keeping downloading true
 * while it runs and setting it false once the queue is empty.
 */
package com.galleza.lovemeet

import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.http.SpineGiftResource
import kotlinx.coroutines.delay

internal suspend fun startDownloadLoop() {
    GiftResourceManager.downloading = true
    while (true) {
        if (GiftResourceManager.resDownloadQueue.isEmpty()) {
            Logger.info(makeLogMsg("download finish"))
            GiftResourceManager.downloading = false
            break
        }
        GiftResourceManager.downloadingGiftResource = GiftResourceManager.resDownloadQueue.poll()
        Logger.info(makeLogMsg("startDownload resId: ${GiftResourceManager.downloadingGiftResource?.resId}"))
        // Only SpineGiftResource entries are downloaded; entries of other types are polled and
        // skipped.
        when (val resourceInfo = GiftResourceManager.downloadingGiftResource) {
            is SpineGiftResource -> GiftResourceManager.downLoadSpineResource(resourceInfo)
        }
        // Pauses 100 ms between items.
        delay(100)
    }
}
