package app.rx.bridge;

import app.main.base.common.core.thread.ExecutorPools;

import rx.Scheduler;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

public class SchedulerSetup {
    /**
     * RxJavaPlugins takes only one schedulers hook and throws if one is already registered, so run
     * this once, before any scheduler is used.
     */
    public static void setup() {
        RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
            @Override
            public Scheduler a() {
                // Both schedulers are built from the shared executor pools in ExecutorPools.
                return Schedulers.from(ExecutorPools.cpuExecutor.get());
            }

            @Override
            public Scheduler b() {
                return Schedulers.from(ExecutorPools.ioExecutor.get());
            }
        });
    }
}
