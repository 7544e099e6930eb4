package com.cynorex.network

import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.network.QueryParamInterceptor
import app.network.ResponseHandler
import com.quavatro.ingkee.common.plugin.model.BaseModel as Envelope
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import lib.common.core.ui.widget.toast.ToastUtil
import network.client.BackoffRetryPolicy
import network.client.HostOverride
import network.client.RetryPolicy
import network.client.create
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

typealias SuccessStrategy<R> = (R) -> Boolean
typealias ErrorHandler = (Exception) -> Unit
typealias ReqBackHandler<R> = (R) -> Unit
typealias RetryStrategy<R> = RetryPolicy<R>

/**
 * The app's Retrofit requests. A request runs in a coroutine scope against its host (the one
 * given, else the service's [HostOverride], else the app host of the host config; a host that is
 * a key of the host config, such as UPLOAD_HOST, is looked up there), is retried by its
 * [RetryPolicy], and its answer goes to success or fail by its success strategy. Every request
 * carries the logged-in user's uid and sid.
 */
object RetrofitManager {

    val defaultHost: String get() = ApiUrlHelper.getInstance().defaultAppHost
    val defaultRetryStrategy: Class<*> = BackoffRetryPolicy::class.java
    var defaultReqBack: ((Any?) -> Unit)? = null
    /** An envelope succeeds with dm_error 0; any other answer that arrived succeeds. */
    val defaultSuccessStrategy: (Any?) -> Boolean = { it != null && (it !is Envelope || it.isSuccess) }
    val defaultErrorHandler: (Exception) -> Unit = {
        Logger.error(it, "request failed")
        ToastUtil.show("网络异常，请稍后再试")
    }

    private val jobs: MutableSet<Job> = Collections.newSetFromMap(ConcurrentHashMap())
    private val retrofits = ConcurrentHashMap<String, Retrofit>()
    val client: OkHttpClient by lazy {
        create(OkHttpClient.Builder().addInterceptor(QueryParamInterceptor {
            UserManager.getInstance().let { mapOf("uid" to it.uid, "sid" to it.sid) }
        }), null)
    }

    fun hostOf(serviceClazz: Class<*>, host: String): String =
        host.ifBlank { serviceClazz.getAnnotation(HostOverride::class.java)?.host ?: "" }.ifBlank { defaultHost }

    fun <T> createService(serviceClazz: Class<T>, host: String): T {
        val url = if (host.contains("://")) host else ApiUrlHelper.getInstance().getUrl(host) ?: host
        val base = if (url.endsWith("/")) url else "$url/"
        return retrofits.getOrPut(base) {
            Retrofit.Builder().baseUrl(base).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
        }.create(serviceClazz)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T, R> request(
        serviceClazz: Class<T>,
        reqAction: suspend (T) -> R,
        success: ((R) -> Unit)? = ReqNoopSuccess,
        fail: ((R) -> Unit)? = ReqNoopFail,
        reqBack: ((R?) -> Unit)? = null,
        cancel: ((R) -> Any?)? = ReqNoopCancel,
        errorHandler: ErrorHandler? = null,
        scope: CoroutineScope = MainScope(),
        host: String = "",
        retryStrategyClass: Class<*>? = null,
        successStrategy: SuccessStrategy<R>? = null,
        isInterceptResult: Boolean = true
    ): Job = scope.launch {
        val service = createService(serviceClazz, hostOf(serviceClazz, host))
        val policy = (retryStrategyClass ?: defaultRetryStrategy).newInstance() as RetryPolicy<R>
        reqWithRetry({ reqAction(it as T) }, service, policy, isInterceptResult, { cancel?.invoke(it as R) }, reqBack,
            successStrategy as ((R?) -> Boolean)?, { success?.invoke(it as R) }, { fail?.invoke(it as R) }, errorHandler)
    }.also { job ->
        jobs.add(job)
        job.invokeOnCompletion { jobs.remove(job) }
    }

    /** [request] whose [success] takes every answer, whatever its code; [failure] takes the failure when none came. */
    fun <T, R> call(serviceClazz: Class<T>, reqAction: suspend (T) -> R, success: (R?) -> Unit, failure: ErrorHandler): Job =
        request(serviceClazz, reqAction, success = success, fail = success, errorHandler = failure)

    /** [request] under the name the Kotlin request helpers call. */
    fun <T, R> createReqJob(
        serviceClazz: Class<T>, reqAction: suspend (T) -> R, success: ((R) -> Unit)?, fail: ((R) -> Unit)?,
        reqBack: ((R?) -> Unit)?, cancel: ((R) -> Any?)?, errorHandler: ErrorHandler?, scope: CoroutineScope,
        host: String, retryStrategyClass: Class<*>?, successStrategy: SuccessStrategy<R>?, isInterceptResult: Boolean
    ): Job = request(serviceClazz, reqAction, success, fail, reqBack, cancel, errorHandler, scope, host,
        retryStrategyClass, successStrategy, isInterceptResult)

    /** [request] under the name the match models call. */
    fun <T, R> start(serviceClazz: Class<T>, reqAction: suspend (T) -> R, success: ((R) -> Unit)? = ReqNoopSuccess,
                     fail: ((R) -> Unit)? = ReqNoopFail, scope: CoroutineScope = MainScope()): Job =
        request(serviceClazz, reqAction, success, fail, scope = scope)

    /** [request] with callBack for the answer and errorCallBack for an error, which toasts only when showErrorToast. */
    fun <T, R> request(serviceClazz: Class<T>, block: suspend (T) -> R, callBack: ((R) -> Unit)? = null,
                       errorCallBack: ErrorHandler? = null, host: String = "", showErrorToast: Boolean): Job =
        request(serviceClazz, block, callBack, host = host, errorHandler = { e ->
            errorCallBack?.invoke(e)
            if (showErrorToast) defaultErrorHandler(e)
        })

    /** [request] with the service as the block's receiver: every answer goes to onSuccess, an error to onFail, then onComplete. */
    fun <T, R> request(serviceClazz: Class<T>, block: suspend T.() -> R, onSuccess: (R) -> Unit,
                       onFail: (code: Int, message: String?, e: Exception) -> Unit, onComplete: () -> Unit): Job =
        request(serviceClazz, { it.block() }, { onSuccess(it); onComplete() }, cancel = { onComplete() },
            errorHandler = { e -> onFail(-1, e.message, e); onComplete() }, successStrategy = { true })

    /**
     * Asks [api] through [callGet] in the caller's coroutine, retried as [retryPolicy] says, and gives
     * what [checkSuccess] reads from an answer that [checkKey] accepts; null when the request
     * fails, is intercepted or the answer is turned down.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T, R, V> request(api: Class<T>, callGet: suspend (T) -> R, checkSuccess: (R) -> V,
                                  checkKey: (R) -> Boolean, retryPolicy: Class<*>): V? = coroutineScope {
        var value: V? = null
        reqWithRetry({ callGet(it as T) }, createService(api, hostOf(api, "")), retryPolicy.newInstance() as RetryPolicy<R>,
            true, {}, {}, { it != null && checkKey(it as R) }, { value = checkSuccess(it as R) }, {}, {})
        value
    }

    /** [request] for an answer in a [BaseModel], with a callback for a thrown error. */
    fun <T, R> get(
        serviceClazz: Class<T>,
        block: suspend (T) -> BaseModel<R>,
        successCallback: (BaseModel<R>) -> Unit,
        failureCallback: (BaseModel<R>) -> Unit,
        exceptionCallback: ErrorHandler,
        retryPolicy: Class<*>? = null
    ): Job = request(serviceClazz, block, successCallback, failureCallback,
        errorHandler = exceptionCallback, retryStrategyClass = retryPolicy)

    /** The request's answer turned by success (or fail) into a value the caller awaits. */
    @Suppress("UNCHECKED_CAST")
    fun <T, E, R> requestAsync(
        serviceClazz: Class<T>,
        reqAction: suspend (T) -> E,
        success: ((E) -> R)? = null,
        fail: ((E) -> R)? = null,
        errorHandler: ((Exception) -> R?)? = null,
        scope: CoroutineScope = MainScope(),
        host: String = "",
        retryStrategyClass: Class<*>? = null,
        successStrategy: ((E) -> Boolean)? = null,
        isInterceptResult: Boolean = true,
        cancel: ((E) -> R)? = null,
        reqBack: ((E?) -> Unit)? = null
    ): Deferred<R?> = scope.async {
        ReqDeferredBlock(serviceClazz, host, retryStrategyClass, reqAction as suspend (Any?) -> Any?, isInterceptResult,
            cancel as ((Any?) -> Any?)?, reqBack as ((Any?) -> Unit)?, successStrategy as ((Any?) -> Boolean)?,
            success as ((Any?) -> Any?)?, fail as ((Any?) -> Any?)?, errorHandler)(this) as R?
    }

    /** Blocks the calling thread until the answer, turned by success (or fail), is there. */
    fun <T, E, R> requestSync(
        serviceClazz: Class<T>,
        reqAction: suspend (T) -> E,
        success: ((E) -> R)? = null,
        fail: ((E) -> R)? = null,
        errorHandler: ((Exception) -> R?)? = null,
        host: String = "",
        retryStrategyClass: Class<out RetryPolicy<E>>? = null,
        successStrategy: ((E) -> Boolean)? = null,
        isInterceptResult: Boolean = true,
        cancel: ((E) -> R)? = null,
        reqBack: ((E?) -> Unit)? = null
    ): R? = runBlocking {
        reqSyncWithReturnResult(serviceClazz, host, retryStrategyClass, reqAction, isInterceptResult, cancel, reqBack,
            successStrategy, success, fail, errorHandler)
    }

    /** [requestSync] with callBack, errorCallBack and checkResult; an error toasts only when showErrorToast. */
    fun <T, E, R> requestSync(service: Class<T>, block: suspend (T) -> E, callBack: ((E) -> R)? = null,
                              errorCallBack: ((Exception) -> R?)? = null, host: String = "",
                              checkResult: ((E) -> Boolean)? = null, showErrorToast: Boolean): R? =
        requestSync(service, block, callBack, host = host, successStrategy = checkResult, errorHandler = { e ->
            if (showErrorToast) defaultErrorHandler(e)
            errorCallBack?.invoke(e)
        })

    /** A request whose answer goes to onSuccess when isCheckAvailable accepts it. */
    fun <T, R> createApi(serviceClazz: Class<T>, beforeSend: suspend (T) -> R, onSuccess: (R) -> Unit,
                         isCheckAvailable: (R) -> Boolean): Job =
        request(serviceClazz, beforeSend, onSuccess, successStrategy = isCheckAvailable)

    /** A request with success and fail handlers; reqBack is told the answer (or null) last. */
    fun <T, R> requestWithFail(serviceClazz: Class<T>, reqAction: suspend (T) -> R, success: (R) -> Unit,
                               fail: (R?) -> Unit, reqBack: ResponseHandler<R?>): Job =
        request(serviceClazz, reqAction, success, fail, { reqBack.handle(it) }, errorHandler = { fail(null) })

    /** A request whose answer goes to callback; after an error, onError (else the default) and then callback with null. */
    fun <T, R> getService(serviceClazz: Class<T>, reqAction: suspend (T) -> R, callback: ResponseHandler<R?>? = null,
                          onError: ErrorHandler? = null, retryPolicy: Class<*>? = null): Job =
        request(serviceClazz, reqAction, { callback?.handle(it) }, { callback?.handle(it) },
            errorHandler = { (onError ?: defaultErrorHandler)(it); callback?.handle(null) }, retryStrategyClass = retryPolicy)

    /** [request] in [scope], an error going to onError. */
    fun <T, R> request(serviceClazz: Class<T>, reqAction: suspend (T) -> R, success: ((R) -> Unit)? = ReqNoopSuccess,
                       scope: CoroutineScope, onError: ErrorHandler): Job =
        request(serviceClazz, reqAction, success, errorHandler = onError, scope = scope)

    fun cancelAll() = jobs.toList().forEach { it.cancel() }
}
