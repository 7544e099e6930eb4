/*
 * Error callback that forwards any exception to RetrofitManager.defaultErrorHandler, then returns
 * null.
 */
package com.cynorex.network

internal object ReqDefaultHttpErrorHandler : Function1<Exception, Nothing?> {
    override fun invoke(it: Exception): Nothing? {
        RetrofitManager.defaultErrorHandler(it)
        return null
    }
}
