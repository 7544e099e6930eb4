/*
 * Runs a Retrofit request as a suspending call and hands its outcome to one of the caller's
 * callbacks, returning that callback's value. It first resolves a host, builds the service through
 * RetrofitManager, and then loops. After a result or an HTTP/IO failure, the retry policy may ask
 * for a delay and another attempt. A result matched by InterceptorRegistry goes to cancel;
 * otherwise a success check picks success or fail.
 */
package com.cynorex.network

import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.CoroutineScope
import network.client.HostOverride
import network.client.InterceptorRegistry
import network.client.RetryPolicy
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import retrofit2.HttpException
import java.io.IOException

suspend fun <T, E, R> CoroutineScope.reqSyncWithReturnResult(
	serviceClazz: Class<T>,
	host: String,
	retryStrategyClass: Class<out RetryPolicy<E>>?,
	reqAction: suspend (T) -> E,
	isInterceptResult: Boolean,
	cancel: ((E) -> R)?,
	reqBack: ((E?) -> Unit)?,
	successStrategy: ((E) -> Boolean)?,
	success: ((E) -> R)?,
	fail: ((E) -> R)?,
	errorHandler: ((Exception) -> R?)?
): R? {
	val overrideHost = serviceClazz.getAnnotation(HostOverride::class.java)?.host ?: ""
	// An explicit host wins, then the HostOverride annotation, then the default host.
	val resolvedHost = if (host.isBlank() && overrideHost.isBlank()) {
		RetrofitManager.defaultHost
	} else if (host.isNotBlank()) {
		host
	} else if (overrideHost.isNotBlank()) {
		overrideHost
	} else {
		RetrofitManager.defaultHost
	}
	val webService = RetrofitManager.createService(serviceClazz, resolvedHost)

	// A new policy is created for every call through newInstance, so the class needs an accessible
	// no-arg constructor.
	val retryStrategy = retryStrategyClass?.newInstance()
		?: RetrofitManager.defaultRetryStrategy.newInstance() as RetryPolicy<E>

	// A delay above -1 (in seconds) from the retry strategy means: wait, then repeat the request
	while (true) {
		try {
			val result = reqAction(webService)
			val retryInterval = retryStrategy.delayFor(result)
			if (retryInterval > -1) {
				// The interval is in seconds: 2 becomes 2000 ms, and 0 repeats the request at
				// once.
				delay(retryInterval * 1000L)
				continue
			}

			val intercepted = isInterceptResult && InterceptorRegistry.matchesAny(result)
			// Once the scope is cancelled, no further callback runs and null is returned.
			if (!isActive) return null
			if (intercepted) {
				// An intercepted result skips reqBack and the success check.
				return cancel?.invoke(result)
			}

			if (!isActive) return null
			(reqBack ?: RetrofitManager.defaultReqBack)?.invoke(result)

			val statusMatcher = successStrategy ?: RetrofitManager.defaultSuccessStrategy as? (E) -> Boolean
			// If neither the caller nor the manager gives a strategy, every result counts as
			// success.
			val isSuccess = statusMatcher?.invoke(result) ?: true

			if (!isActive) return null

			return if (isSuccess) {
				success?.invoke(result)
			} else {
				fail?.invoke(result)
			}
		} catch (e: HttpException) {
			Logger.e("retrofit error", e)

			val retryInterval = retryStrategy.nextDelay(e)
			if (retryInterval > -1) {
				delay(retryInterval * 1000L)
				continue
			}
			(reqBack ?: RetrofitManager.defaultReqBack)?.invoke(null)
			// Without an errorHandler, the default handler runs and null is returned.
			return (errorHandler ?: { e: Exception -> RetrofitManager.defaultErrorHandler(e); null }).invoke(e)
		} catch (e: IOException) {
			Logger.e("retrofit error", e)

			val retryInterval = retryStrategy.nextDelay(e)
			if (retryInterval > -1) {
				delay(retryInterval * 1000L)
				continue
			}
			(reqBack ?: RetrofitManager.defaultReqBack)?.invoke(null)
			return (errorHandler ?: { e: Exception -> RetrofitManager.defaultErrorHandler(e); null }).invoke(e)
		}
	}
}
