/*
 * Holds one process-wide scheduler backed by a single thread, so the tasks scheduled on it run one
 * at a time.
 */
package tasks

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** The app's background task scheduler. */
class TaskManager {
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    fun getScheduler() = scheduler

    companion object {
        /**
         * Created eagerly when the companion is first loaded.
         */
        private val instance = TaskManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
