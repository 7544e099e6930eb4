package com.galleza.lovemeet.view

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.util.WeakHashMap
import java.util.concurrent.Callable

/**
 * Shows dialogs over an activity one at a time: a block dialog waits in the activity's list until
 * the one before it is gone, and a high-priority show goes to the head of the list. A block whose
 * callable gives no dialog (its condition does not match) cancels the rest of the waiting list,
 * unless the show prevents that.
 */
class PreDialogShow private constructor(
    private val activity: FragmentActivity,
    private val blocks: List<Callable<DialogFragment?>>,
    private val highPriority: Boolean,
    private val preventCancelWaitingList: Boolean
) {

    private class Waiting(val block: Callable<DialogFragment?>, val preventCancelWaitingList: Boolean)

    private class Queue {
        val waiting = ArrayDeque<Waiting>()
        var showing = false
    }

    fun show() {
        val queue = queues.getOrPut(activity) { Queue() }
        val added = blocks.map { Waiting(it, preventCancelWaitingList) }
        if (highPriority) queue.waiting.addAll(0, added) else queue.waiting.addAll(added)
        if (!queue.showing) showNext(activity, queue)
    }

    class Builder(private val activity: FragmentActivity) {
        private val blocks = mutableListOf<Callable<DialogFragment?>>()
        private var highPriority = false
        private var preventCancelWaitingList = false

        fun addBlockDialog(block: Callable<DialogFragment?>) = apply { blocks += block }

        fun setHighPriority(highPriority: Boolean) = apply { this.highPriority = highPriority }

        fun setPreventCancelWaitingListIfConditionNotMatch(prevent: Boolean) = apply { preventCancelWaitingList = prevent }

        fun build() = PreDialogShow(activity, blocks.toList(), highPriority, preventCancelWaitingList)
    }

    companion object {
        private val queues = WeakHashMap<FragmentActivity, Queue>()

        fun with(activity: FragmentActivity) = Builder(activity)

        private fun showNext(activity: FragmentActivity, queue: Queue) {
            queue.showing = false
            if (activity.isFinishing || activity.isDestroyed) return
            val next = queue.waiting.removeFirstOrNull() ?: return
            val dialog = next.block.call()
            if (dialog == null) {
                if (!next.preventCancelWaitingList) queue.waiting.clear()
                showNext(activity, queue)
                return
            }
            queue.showing = true
            dialog.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) showNext(activity, queue)
            })
            dialog.show(activity.supportFragmentManager, dialog.javaClass.name)
        }
    }
}
