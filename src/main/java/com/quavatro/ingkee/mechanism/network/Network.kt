/*
 * Reports whether a network is connected, in three forms: a code (1 or 2), that code's display
 * name, and a NetworkMode. All three come from isConnected.
 */
package com.quavatro.ingkee.mechanism.network

import android.content.Context
import android.net.ConnectivityManager
import lib.base.common.core.utils.AppContext

object Network {
    enum class NetworkMode { NET_WORK_OK, NO_NETWORK }

    /** 1 when there is no network, 2 otherwise. */
    @JvmStatic
    fun getNetworkType(context: Context): Int = if (isConnected(context)) 2 else 1

    /** The name of a [getNetworkType] value. */
    @JvmStatic
    fun getNetworkTypeName(type: Int): String = if (type == 2) "有网络" else "无网络"

    /**
     * Uses the application context, so it can be called without an Activity.
     */
    @JvmStatic
    fun getNetworkMode(): NetworkMode =
        if (isConnected(AppContext.getContext())) NetworkMode.NET_WORK_OK else NetworkMode.NO_NETWORK

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network means null here, which counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
