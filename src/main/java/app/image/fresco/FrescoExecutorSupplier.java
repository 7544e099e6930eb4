/*
 * Gives Fresco the app's shared thread pools in place of its own. Storage reads, storage writes,
 * thumbnails and background work use the IO pool, and decoding uses the compute pool. Lightweight
 * tasks get a dedicated one-thread pool, and delayed work gets a single-thread scheduler.
 * FrescoConfig passes an instance to the pipeline builder, and Fresco asks these getters for
 * executors.
 */
package app.image.fresco;

import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.quavatro.ingkee.base.utils.concurrent.InkeThreadFactory;

import base.core.common.thread.ExecutorPools;
import base.utils.global.concurrent.ThreadPools;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/*
 通过重新定义线程池，重载ExecutorSupplier接口，配合Fresco初始化，以限制或定制Fresco使用的线程池
 */
public class FrescoExecutorSupplier implements ExecutorSupplier {

    public final Executor ioExecutor;
    public final Executor decodeExecutor;
    public final Executor backgroundExecutor;
    public final Executor lightweightExecutor;

    public FrescoExecutorSupplier() {
        ioExecutor = ExecutorPools.IO.get();
        decodeExecutor = ExecutorPools.COMPUTE.get();
        backgroundExecutor = ExecutorPools.IO.get();
        // A pool of size 1, so lightweight tasks run one at a time on threads named
        // Fresco-Light-Work.
        lightweightExecutor = ThreadPools.newPool(1
                , new InkeThreadFactory("Fresco-Light-Work", 10, false)
        );
    }

    @Override
    public Executor forBackgroundTasks() {
        return backgroundExecutor;
    }

    /** Fresco's delayed background work (this pipeline version asks for it) runs on one thread of its own. */
    @Override
    public ScheduledExecutorService scheduledExecutorServiceForBackgroundTasks() {
        return scheduledExecutor;
    }

    /**
     * Field initializers run before the constructor body, so this scheduler exists as soon as the
     * object does, even though it is declared after its getter.
     */
    public final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor(
            new InkeThreadFactory("Fresco-Background", 10, true));

    @Override
    public Executor forDecode() {
        return decodeExecutor;
    }

    @Override
    public Executor forLightweightBackgroundTasks() {
        return lightweightExecutor;
    }

    @Override
    public Executor forLocalStorageRead() {
        return ioExecutor;
    }

    @Override
    public Executor forLocalStorageWrite() {
        return ioExecutor;
    }

    @Override
    public Executor forThumbnailProducer() {
        return ioExecutor;
    }
}
