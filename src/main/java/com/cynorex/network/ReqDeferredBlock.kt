/*
 * Builds a Retrofit service for a resolved host and runs the request action in a loop until a
 * retry policy stops it, returning the value of whichever callback applies. The policy's delayFor
 * checks each result and nextDelay checks each HTTP or IO failure; any value above -1 is a wait in
 * seconds before trying again. A finished result is checked against interception, then passed to
 * reqBack, then to the success strategy, which picks success or fail. A failure that is not
 * retried calls reqBack with null and then the error handler.
 */
package com.cynorex.network

import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import com.quavatro.ingkee.logger.Logger
import network.client.HostOverride
import network.client.InterceptorRegistry
import network.client.RetryPolicy
import retrofit2.HttpException

internal class ReqDeferredBlock(
    private val serviceClazz: Class<*>,
    private val host: String,
    private val retryStrategyClass: Class<*>?,
    private val reqAction: suspend (Any?) -> Any?,
    private val isInterceptResult: Boolean,
    private val cancel: ((Any?) -> Any?)?,
    private val reqBack: ((Any?) -> Unit)?,
    private val successStrategy: ((Any?) -> Boolean)?,
    private val success: ((Any?) -> Any?)?,
    private val fail: ((Any?) -> Any?)?,
    private val errorHandler: ((Exception) -> Any?)?,
) {
    /**
     * Returns null if the scope is found inactive at any check after a result arrives; exceptions
     * other than HttpException and IOException are not caught and leave this method.
     */
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        val hostFromAnno = serviceClazz.getAnnotation(HostOverride::class.java)?.host ?: ""
        // An explicit host wins over the annotation, and the annotation wins over the default; for
        // example host "" with annotation "a" gives "a".
        val finalHost = when {
            host.isBlank() && hostFromAnno.isBlank() -> RetrofitManager.defaultHost
            host.isNotBlank() -> host
            hostFromAnno.isNotBlank() -> hostFromAnno
            else -> RetrofitManager.defaultHost
        }

        val service = RetrofitManager.createService(serviceClazz, finalHost)
        // A new policy object is made on every invoke, so retry counts kept inside it start fresh
        // for each call.
        val rs = (retryStrategyClass?.newInstance() as RetryPolicy<Any?>?) ?: (RetrofitManager.defaultRetryStrategy.newInstance() as RetryPolicy<Any?>)

        while (true) {
            try {
                val result = reqAction(service)

                // For example, 3 waits 3000 ms and then runs reqAction again; -1 or less goes on
                // to handle the result.
                val delayIfEmpty = rs.delayFor(result)
                if (delayIfEmpty > -1) {
                    delay(delayIfEmpty * 1000L)
                    continue // 重试
                }

                // Interceptors are consulted only when isInterceptResult is set.
                val intercepted = isInterceptResult && InterceptorRegistry.matchesAny(result)
                if (!scope.isActive) return null

                if (intercepted) {
                    return cancel?.invoke(result)
                }

                if (!scope.isActive) return null


                // reqBack runs before the success check, so it sees both passing and failing
                // results.
                val useReqBack = reqBack ?: RetrofitManager.defaultReqBack
                useReqBack?.invoke(result)

                val useSuccessStrategy = successStrategy ?: (RetrofitManager.defaultSuccessStrategy as? ((Any?) -> Boolean))

                // With no strategy set, every result counts as passing.
                val pass = useSuccessStrategy == null || useSuccessStrategy.invoke(result)
                if (!scope.isActive) return null

                return if (pass) {
                    success?.invoke(result)
                } else {
                    fail?.invoke(result)
                }
            } catch (e: HttpException) {
                Logger.error("retrofit error", e)

                val delayTime = rs.nextDelay(e)
                if (delayTime > -1) {
                    delay(delayTime * 1000L)
                    continue // 重试
                }

                (reqBack ?: RetrofitManager.defaultReqBack)?.invoke(null)
                return (errorHandler ?: ReqDefaultHttpErrorHandler)(e)
            } catch (e: IOException) {
                Logger.error("retrofit error", e)

                val delayTime = rs.nextDelay(e)
                if (delayTime > -1) {
                    delay(delayTime * 1000L)
                    continue // 重试
                }

                (reqBack ?: RetrofitManager.defaultReqBack)?.invoke(null)
                return (errorHandler ?: ReqDefaultIoErrorHandler)(e)
            }
        }
    }
}
