package com.galleza.lovemeet

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.report.QueueDialogBean
import com.galleza.lovemeet.base.AppStateComponent
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.PriorityQueue

/**
 * Shows queued dialogs one at a time over the top activity, the highest priority first: a
 * dialog's factory runs when its turn comes and may give no dialog, and the next one's turn
 * comes when the shown one is dismissed (or another activity has come on top of it).
 */
object DialogQueueManager {

    private val queue = PriorityQueue<QueueDialogBean>(compareByDescending { it.priority })
    /** The activity the current dialog stands over, while one is being made or shown. */
    private var showing: WeakReference<FragmentActivity>? = null

    fun enqueue(bean: QueueDialogBean) {
        queue.add(bean)
        next()
    }

    private fun next() {
        val activity = AppStateComponent.topActivity as? FragmentActivity ?: return
        if (showing?.get() === activity && !activity.isDestroyed) return
        val bean = queue.poll() ?: return
        val host = WeakReference(activity)
        showing = host
        activity.lifecycleScope.launch {
            val dialog = try {
                bean.createDialogAction(activity, this).await()
            } catch (e: Exception) {
                null
            }
            if (dialog == null) {
                done(host)
            } else {
                dialog.setDismissListener { done(host) }
                dialog.show()
            }
        }
    }

    private fun done(host: WeakReference<FragmentActivity>) {
        if (showing === host) showing = null
        next()
    }
}
