package app.ui.banner

import kotlinx.coroutines.Job

/** The event banner over a chat: its refresh [job] runs until the screen destroys it. */
class LinkEventInfoPresenter(private val job: Job) {
    fun destroy() = job.cancel()
}
