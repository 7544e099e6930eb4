package base.core.common.thread

import android.os.HandlerThread
import app.common.lib.base.utils.function.Supplier2
import com.quavatro.ingkee.base.utils.guava.Suppliers

/** Threads the app shares. */
object ExecutorPools {
    /** One started background thread with a looper, made when first asked for. */
    @JvmField
    val workerThread: Supplier2<HandlerThread> = Suppliers.synchronizedSupplier(Suppliers.memoize(Supplier2 {
        HandlerThread("worker").apply { start() }
    }))
}
