package com.quavatro.ingkee.base.utils.rx

import rx.Scheduler
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/** Runs work on RxJava's shared schedulers. */
object RxExecutors {
    @JvmField val Computation = RxExecutor(Schedulers.computation())
    @JvmField val Io = RxExecutor(Schedulers.io())

    class RxExecutor(private val scheduler: Scheduler) {
        fun execute(action: Runnable) {
            val worker = scheduler.createWorker()
            worker.schedule {
                try {
                    action.run()
                } finally {
                    worker.unsubscribe()
                }
            }
        }

        fun delay(action: Runnable, delay: Long, unit: TimeUnit) {
            val worker = scheduler.createWorker()
            worker.schedule({
                try {
                    action.run()
                } finally {
                    worker.unsubscribe()
                }
            }, delay, unit)
        }

        fun schedulePeriodically(action: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) {
            scheduler.createWorker().schedulePeriodically({ action.run() }, initialDelay, period, unit)
        }

    }
}
