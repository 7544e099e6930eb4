package base.core.common.thread

import android.os.HandlerThread
import app.common.lib.base.utils.function.Supplier2
import com.quavatro.ingkee.base.utils.guava.Suppliers
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Threads the app shares. */
object ExecutorPools {
    /** One started background thread with a looper, made when first asked for. */
    @JvmField
    val workerThread: Supplier2<HandlerThread> = Suppliers.synchronizedSupplier(Suppliers.memoize(Supplier2 {
        HandlerThread("worker").apply { start() }
    }))

    /** The pool for file and network work, made when first asked for. */
    @JvmField
    val IO: Supplier2<Executor> = Suppliers.synchronizedSupplier(Suppliers.memoize(Supplier2 { Executors.newCachedThreadPool() }))

    /** The pool for work that keeps the processors busy, one thread a core. */
    @JvmField
    val COMPUTE: Supplier2<Executor> = Suppliers.synchronizedSupplier(Suppliers.memoize(Supplier2 {
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
    }))

    @JvmField
    val cpuExecutor: Supplier2<Executor> = COMPUTE

    @JvmField
    val ioExecutor: Supplier2<Executor> = IO
}
