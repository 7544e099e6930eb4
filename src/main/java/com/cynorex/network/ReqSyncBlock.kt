/*
 * Runs a request through RetrofitManager.request with the stored arguments and suspends until it
 * finishes. Results reach the caller only through the callbacks, never as a return value.
 */
package com.cynorex.network

import kotlinx.coroutines.CoroutineScope

internal class ReqSyncBlock(
    private val serviceClazz: Class<*>,
    private val reqAction: suspend (Any?) -> Any?,
    private val success: ((Any?) -> Unit)?,
    private val fail: ((Any?) -> Unit)?,
    private val reqBack: ((Any?) -> Unit)?,
    private val cancel: ((Any?) -> Any?)?,
    private val errorHandler: ((Exception) -> Unit)?,
    private val host: String,
    private val retryStrategyClass: Class<*>?,
    private val successStrategy: ((Any?) -> Boolean)?,
    private val isInterceptResult: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit {
        // Arguments are passed in request's parameter order, which differs from this constructor's
        // order.
        val request = RetrofitManager.request(
            serviceClazz,
            reqAction,
            success,
            fail,
            reqBack,
            cancel,
            errorHandler,
            scope,
            host,
            retryStrategyClass,
            successStrategy,
            isInterceptResult
        )
        // Waiting here makes the caller resume only after the callbacks have run.
        request.join()
    }
}
