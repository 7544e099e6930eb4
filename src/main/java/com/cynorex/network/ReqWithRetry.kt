/*
 * Runs a suspending request in a loop, retrying while the RetryPolicy gives a delay of zero or
 * more seconds. A final result goes to cancel if interception is on and InterceptorRegistry
 * matches it. Otherwise reqBack runs and a success test picks success or fail. HttpException and
 * IOException use nextDelay the same way, then end in reqBack(null) and the error handler, while
 * other exceptions propagate.
 */
package com.cynorex.network

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import network.client.InterceptorRegistry
import network.client.RetryPolicy
import kotlinx.coroutines.CoroutineScope
import com.quavatro.ingkee.logger.Logger
import retrofit2.HttpException
import java.io.IOException

suspend inline fun <T, R : Any?, U : Any?> CoroutineScope.reqWithRetry(
    crossinline reqAction: suspend (T?) -> R,
    service: T?,
    retryStrategy: RetryPolicy<R>,
    isInterceptResult: Boolean,
    crossinline cancel: (R?) -> U,
    noinline reqBack: ((R?) -> U)?,
    noinline successStrategy: ((R?) -> Boolean)?,
    crossinline success: (R?) -> U,
    crossinline fail: (R?) -> U,
    noinline errorHandler: ((Exception) -> U)?
) {
    while (true) {
        try {
            val result = reqAction(service)
            val retryDelay: Int = retryStrategy.delayFor(result)
            // The delay is in seconds, so 2 waits 2000 ms, 0 retries at once, and -1 or less stops
            // retrying.
            if (retryDelay > -1) {
                delay(1000L * retryDelay)
            } else {
                if (!isInterceptResult || !InterceptorRegistry.matchesAny(result)) {
                    // If the scope was cancelled, the loop returns without calling any callback.
                    if (!isActive) {
                        return
                    }
                    (reqBack ?: RetrofitManager.defaultReqBack)?.invoke(result)
                    // A default that is not a (R?) -> Boolean becomes null, and a null strategy
                    // counts as success.
                    val successStrategy = successStrategy ?: RetrofitManager.defaultSuccessStrategy as? Function1<R?, Boolean>
                    val isSuccess = successStrategy == null || successStrategy(result)
                    if (!isActive) {
                        return
                    }
                    if (isSuccess) {
                        success(result)
                    } else {
                        fail(result)
                    }
                    return
                }
                if (!isActive) {
                    return
                }
                // Reached only when interception is on and an interceptor matches the result.
                cancel(result)
                return
            }
        } catch (e: HttpException) {

            Logger.error("retrofit error", e)
            val retryDelay: Int = retryStrategy.nextDelay(e)
            if (retryDelay > -1) {
                delay(1000L * retryDelay);
            } else {
                (reqBack ?: RetrofitManager.defaultReqBack)?.invoke(null)
                (errorHandler ?: RetrofitManager.defaultErrorHandler)?.invoke(e)
                return
            }
        } catch (e: IOException) {
            Logger.error("retrofit error", e)
            val retryDelay: Int = retryStrategy.nextDelay(e)
            if (retryDelay > -1) {
                delay(1000L * retryDelay);
            } else {
                (reqBack ?: RetrofitManager.defaultReqBack)?.invoke(null)
                (errorHandler ?: RetrofitManager.defaultErrorHandler)?.invoke(e)
                return
            }
        }
    }
}
