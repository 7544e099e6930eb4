package com.galleza.lovemeet.coroutine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs [block] off the main thread for as long as the owner lives. */
fun LifecycleOwner.workAsync(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(Dispatchers.IO, block = block)
