package com.galleza.lovemeet.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.cynorex.network.BaseModel
import com.cynorex.network.RetrofitManager
import com.galleza.lovemeet.model.GroupChatViewModel
import kotlinx.coroutines.Job
import network.client.ApiResponse

/**
 * A request of [service] that lives as long as the view model: [success] or [fail] takes the
 * answer by its code (or by [successStrategy]), [complete] takes the answer or null when none came.
 */
fun <T, R> ViewModel.reqViewModel(
    service: Class<T>,
    request: suspend (T) -> R,
    success: (R) -> Unit = {},
    fail: (R) -> Unit = {},
    complete: ((R?) -> Unit)? = null,
    successStrategy: ((R) -> Boolean)? = null
): Job = RetrofitManager.request(service, request, success, fail, reqBack = complete, scope = viewModelScope, successStrategy = successStrategy)

/** [reqViewModel] under the names the group chat's view model gives its callbacks: [doWhenAll] runs after either. */
fun <T, R> GroupChatViewModel.reqViewModel(
    service: Class<T>,
    request: suspend (T) -> R,
    doWhenSuccess: (R) -> Unit = {},
    doWhenFailed: (R) -> Unit,
    doWhenAll: () -> Unit = {}
): Job = reqViewModel(service, request, doWhenSuccess, doWhenFailed, complete = { doWhenAll() })

/**
 * A request of [service] that lives as long as the owner (an activity or fragment): [success] or
 * [fail] takes the answer by its code, [onError] the failure when no answer came, [onComplete] the
 * answer or null when none came.
 */
fun <T, R> LifecycleOwner.reqLifecycleOwner(
    service: Class<T>,
    block: suspend (T) -> R,
    success: (R) -> Unit = {},
    fail: (R) -> Unit = {},
    onError: ((Exception) -> Unit)? = null,
    onComplete: ((R?) -> Unit)? = null
): Job = RetrofitManager.request(service, block, success, fail, reqBack = onComplete,
    errorHandler = onError, scope = lifecycleScope)

/** [reqLifecycleOwner] under the name an activity's listeners call; [complete] takes the answer or null when none came. */
fun <T, R> LifecycleOwner.reqViewModel(
    service: Class<T>,
    request: suspend (T) -> R,
    success: (R) -> Unit = {},
    fail: (R) -> Unit = {},
    complete: ((R?) -> Unit)? = null,
    onError: ((Exception) -> Unit)? = null
): Job = reqLifecycleOwner(service, block = request, success = success, fail = fail, onError = onError, onComplete = complete)

/**
 * [reqLifecycleOwner] of the service named by [T], answering a payload of [R]: [onSuccess] or
 * [onFailure] takes the answer by its code, then [onComplete].
 */
inline fun <reified T, R> LifecycleOwner.reqLifecycleOwner(
    noinline block: suspend (T) -> BaseModel<out R>,
    noinline onSuccess: (BaseModel<out R>) -> Unit = {},
    noinline onFailure: (BaseModel<out R>) -> Unit = {},
    noinline onComplete: (() -> Unit)? = null
): Job = reqLifecycleOwner(T::class.java, block, onSuccess, onFailure,
    onComplete = onComplete?.let { { _: BaseModel<out R>? -> it() } })

/** A request of [service] that lives as long as [owner], as [reqLifecycleOwner] makes it. */
fun <T, R> reqSupervisorScope(
    owner: LifecycleOwner,
    service: Class<T>,
    block: suspend (T) -> R,
    success: (R) -> Unit = {},
    fail: (R) -> Unit = {}
): Job = owner.reqLifecycleOwner(service, block, success, fail)

/** [ViewModel.reqViewModel] with the view model given first. */
fun <T, R> reqViewModel(
    viewModel: ViewModel,
    service: Class<T>,
    request: suspend (T) -> R,
    success: (R) -> Unit = {},
    fail: (R) -> Unit = {}
): Job = viewModel.reqViewModel(service, request, success, fail)

/** A request of [serviceClz] that lives as long as [lifecycleOwner], as [reqLifecycleOwner] makes it. */
fun <T, R> reqViewModel(
    lifecycleOwner: LifecycleOwner,
    serviceClz: Class<T>,
    request: suspend (T) -> R,
    success: (R) -> Unit = {},
    fail: (R) -> Unit = {}
): Job = lifecycleOwner.reqLifecycleOwner(serviceClz, request, success, fail)

/**
 * [reqLifecycleOwner] with the service as the request's receiver: [onSuccess] or [onError] takes
 * the answer by its code (or by [checkResponse]), [onException] the failure when no answer came,
 * then [onComplete].
 */
fun <T, R> LifecycleOwner.reqLifecycleOwner(
    service: Class<T>,
    request: suspend T.() -> R,
    onSuccess: (R) -> Unit = {},
    onError: (R) -> Unit = {},
    onComplete: (() -> Unit)? = null,
    onException: (Exception) -> Unit,
    checkResponse: ((R) -> Boolean)? = null
): Job = RetrofitManager.request(service, { it.request() }, onSuccess, onError, reqBack = onComplete?.let { { _: R? -> it() } },
    errorHandler = onException, scope = lifecycleScope, successStrategy = checkResponse)

/**
 * A request of the service [S] that lives as long as the fragment or dialog: [success] or [fail]
 * takes the answer by its code, [onThrowable] the failure when no answer came, [complete] the
 * answer or null when none came; [policy] is the retry policy.
 */
inline fun <reified S, T, R> Fragment.reqSupervisorScope(
    noinline block: suspend S.() -> ApiResponse<R>,
    noinline success: (ApiResponse<R>) -> T,
    noinline fail: (ApiResponse<R>) -> T,
    noinline onThrowable: ((Exception) -> T)? = null,
    noinline complete: ((ApiResponse<R>?) -> T)? = null,
    policy: Class<*>? = null
): Job = RetrofitManager.request(S::class.java, { it.block() }, { success(it) }, { fail(it) },
    reqBack = complete?.let { { r: ApiResponse<R>? -> it(r); Unit } }, errorHandler = onThrowable?.let { { e: Exception -> it(e); Unit } },
    scope = lifecycleScope, retryStrategyClass = policy)
