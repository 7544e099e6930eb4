/*
 * Registers an RxJava schedulers hook so computation work runs on the shared CPU pool and IO work
 * on the shared IO pool from ExecutorPools.
 */
package app.rx.bridge;

import base.core.common.thread.ExecutorPools;

import rx.Scheduler;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

public class SchedulerSetup {
    public static void setup() {
        RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
            @Override
            public Scheduler getComputationScheduler() {
                // Schedulers.from wraps the executor, so tasks run on that pool's threads.
                return Schedulers.from(ExecutorPools.cpuExecutor.get());
            }

            @Override
            public Scheduler getIOScheduler() {
                return Schedulers.from(ExecutorPools.ioExecutor.get());
            }
        });
    }
}
