package com.galleza.lovemeet.family.red_package

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job

/**
 * [reqLifecycleOwner] as the dialogs call it: [successBlock] or [errorBlock] takes the answer by
 * its code, then [doFinallyBlock]; [retryPolicy] the retry policy's class, the default one when null.
 */
fun <T, R> LifecycleOwner.reqLifecycleOwner(
    service: Class<T>,
    request: suspend (T) -> R,
    successBlock: (R) -> Unit,
    errorBlock: (R) -> Unit = {},
    doFinallyBlock: (() -> Unit)? = null,
    retryPolicy: Class<*>? = null
): Job = RetrofitManager.request(service, request, successBlock, errorBlock, reqBack = doFinallyBlock?.let { { _: R? -> it() } },
    scope = lifecycleScope, retryStrategyClass = retryPolicy)
