package com.galleza.lovemeet.coroutine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Runs [block] off the main thread for as long as the owner lives. */
fun LifecycleOwner.workAsync(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(Dispatchers.IO, block = block)

/** Runs [work] off the main thread, then hands its result to [then] on the main thread. */
fun <T> LifecycleOwner.workAsync(work: suspend () -> T, then: (T) -> Unit): Job =
    lifecycleScope.launch { then(withContext(Dispatchers.IO) { work() }) }
