/*
 * Runs Runnables on RxJava's computation or io scheduler, now, after a delay or repeatedly. Each
 * one-shot call makes its own worker and unsubscribes it once the action ends, even if the action
 * throws.
 */
package com.quavatro.ingkee.base.utils.rx

import rx.Scheduler
import rx.functions.Action0
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/** Runs work on RxJava's shared schedulers. */
object RxExecutors {
    @JvmField val Computation = RxExecutor(Schedulers.computation())
    @JvmField val Io = RxExecutor(Schedulers.io())

    class RxExecutor(private val scheduler: Scheduler) {
        fun execute(action: Runnable) {
            val worker = scheduler.createWorker()
            worker.schedule(once(worker, action))
        }

        fun delay(action: Runnable, delay: Long, unit: TimeUnit) {
            val worker = scheduler.createWorker()
            worker.schedule(once(worker, action), delay, unit)
        }

        /** Runs [action], then lets [worker] go, so its thread returns to the pool. */
        private fun once(worker: Scheduler.Worker, action: Runnable) = Action0 {
            try {
                action.run()
            } finally {
                worker.unsubscribe()
            }
        }

        fun schedulePeriodically(action: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) {
            // This worker is not wrapped by once and nothing here unsubscribes it, so the action
            // repeats every period.
            scheduler.createWorker().schedulePeriodically({ action.run() }, initialDelay, period, unit)
        }

    }
}
