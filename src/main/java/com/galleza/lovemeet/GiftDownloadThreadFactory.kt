/*
 * Creates each thread for the given runnable under one fixed name, so all its threads share that
 * name.
 */
package com.galleza.lovemeet

import java.util.concurrent.ThreadFactory

internal object GiftDownloadThreadFactory : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, "soulmatch-gift-thread")
    }
}
