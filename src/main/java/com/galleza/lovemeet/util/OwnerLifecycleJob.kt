/*
 * Wraps a job and delegates every Job call to it, adding a lifecycle observer that cancels it on
 * the owner's ON_DESTROY.
 */
package com.galleza.lovemeet.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/** A job that is cancelled when its owner is destroyed. */
@OptIn(InternalCoroutinesApi::class)
class OwnerLifecycleJob(owner: LifecycleOwner, private val job: Job) : Job by job {
    init {
        // Cancelling a job that has already finished does nothing, so a later destroy does no
        // harm.
        owner.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            if (event == Lifecycle.Event.ON_DESTROY) job.cancel()
        })
    }
}
