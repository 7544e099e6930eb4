package com.quavatro.ingkee.base.utils.concurrent

import android.os.Process
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Threads named "[name]-n" that run at the given Android thread [priority]. */
class InkeThreadFactory(private val name: String, private val priority: Int, private val daemon: Boolean) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(r: Runnable) = Thread({
        Process.setThreadPriority(priority)
        r.run()
    }, "$name-${count.incrementAndGet()}").apply { isDaemon = daemon }
}
