package base.utils.global.concurrent

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

object ThreadPools {
    /** A pool of [size] threads made by [factory]. */
    @JvmStatic
    fun newPool(size: Int, factory: ThreadFactory): ExecutorService = Executors.newFixedThreadPool(size, factory)
}
