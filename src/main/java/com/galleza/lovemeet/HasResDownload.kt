/*
 * Requests the download of one resource: a queued entry is swapped to the head of the queue.
 * Otherwise its spineResMap entry is appended and addResourceInfo2Queue is called, or a warning is
 * logged when there is no entry.
 */
package com.galleza.lovemeet

import com.quavatro.ingkee.logger.Logger
import java.util.Collections

internal fun hasResDownload(resId:Int) {
    Logger.info(makeLogMsg("hasRes do download resId: $resId"))
    val downloadQueue = GiftResourceManager.resDownloadQueue
    val queued = downloadQueue.firstOrNull { it.resId == resId }
    if (queued != null) {
        // move the requested resource to the head of the download queue
        Collections.swap(downloadQueue, 0, downloadQueue.indexOf(queued))
    } else {
        val resourceInfo = GiftResourceManager.spineResMap[resId]
        if (resourceInfo != null) {
            downloadQueue.add(resourceInfo)
            GiftResourceManager.addResourceInfo2Queue()
        } else {
            Logger.warn(makeLogMsg("hasRes res not found"))
        }
    }
}
