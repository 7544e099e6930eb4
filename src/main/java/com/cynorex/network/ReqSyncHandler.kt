/*
 * Error handler that calls RetrofitManager.cancelAll, then returns null.
 */
package com.cynorex.network

internal object ReqSyncHandler : (Exception) -> Nothing? {
    override fun invoke(e: Exception): Nothing? {
        RetrofitManager.cancelAll()
        return null
    }
}
