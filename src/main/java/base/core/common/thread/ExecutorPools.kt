package base.core.common.thread

import android.os.HandlerThread
import app.common.lib.base.utils.function.Supplier
import com.quavatro.ingkee.base.utils.guava.Suppliers
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Threads the app shares. */
object ExecutorPools {
    /** One started background thread with a looper, made when first asked for. */
    @JvmField
    val workerThread: Supplier<HandlerThread> = Suppliers.synchronizedSupplier(Suppliers.memoize(Supplier {
        HandlerThread("worker").apply { start() }
    }))

    /** The pool for file and network work, made when first asked for. */
    @JvmField
    val IO: Supplier<Executor> = Suppliers.synchronizedSupplier(Suppliers.memoize(Supplier { Executors.newCachedThreadPool() }))

    /** The pool for work that keeps the processors busy, one thread a core. */
    @JvmField
    val COMPUTE: Supplier<Executor> = Suppliers.synchronizedSupplier(Suppliers.memoize(Supplier {
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
    }))

    @JvmField
    val cpuExecutor: Supplier<Executor> = COMPUTE

    @JvmField
    val ioExecutor: Supplier<Executor> = IO
}
