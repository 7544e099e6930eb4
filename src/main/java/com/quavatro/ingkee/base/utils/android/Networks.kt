/*
 * Asks the connectivity service of the app-wide context, fresh on every call, about the active
 * network. isAvailable and isConnected run the same check as isNetworkAvailable.
 */
package com.quavatro.ingkee.base.utils.android

import android.content.Context
import android.net.ConnectivityManager
import lib.base.common.core.utils.AppContext

/** The device's network state. */
object Networks {
    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetworkInfo is null, and the == true comparison turns that
        // into false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isAvailable(): Boolean = isNetworkAvailable()

    @JvmStatic
    fun isConnected(): Boolean = isNetworkAvailable()

    /** The active network's type name ("WIFI", "MOBILE"...), "NONE" without one. */
    @JvmStatic
    fun getNetworkType(): String {
        val manager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.typeName ?: "NONE"
    }
}
