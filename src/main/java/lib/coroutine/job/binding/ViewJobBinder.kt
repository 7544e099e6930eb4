package lib.coroutine.job.binding

import android.view.View
import app.common.util.attachView
import kotlinx.coroutines.Job

/** Ties a job to a view: the job is cancelled when the view leaves its window. */
object ViewJobBinder {
    @JvmStatic
    fun bind(job: Job, view: View) {
        job.attachView(view)
    }
}
