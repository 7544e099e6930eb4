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
            scheduler.createWorker().schedule { action.run() }
        }

        fun delay(action: Runnable, delay: Long, unit: TimeUnit) {
            scheduler.createWorker().schedule({ action.run() }, delay, unit)
        }

        fun schedulePeriodically(action: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) {
            scheduler.createWorker().schedulePeriodically({ action.run() }, initialDelay, period, unit)
        }

    }
}
