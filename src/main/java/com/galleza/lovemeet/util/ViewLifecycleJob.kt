package com.galleza.lovemeet.util

import android.view.View
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/** A job that is cancelled when its view leaves the window. */
@OptIn(InternalCoroutinesApi::class)
class ViewLifecycleJob(view: View?, private val job: Job) : Job by job, View.OnAttachStateChangeListener {
    init {
        view?.addOnAttachStateChangeListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        v.removeOnAttachStateChangeListener(this)
        job.cancel()
    }
}
