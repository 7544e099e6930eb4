package base.core.common.thread

import android.os.HandlerThread
import app.common.lib.base.utils.function.Supplier2
import com.quavatro.ingkee.base.utils.guava.Suppliers

/** Shared background threads. */
object ExecutorPools {
    /** One started background thread with a looper, for work posted through a Handler. */
    @JvmField
    val workerThread: Supplier2<HandlerThread> = Suppliers.memoize(Supplier2 {
        HandlerThread("worker").apply { start() }
    })
}
