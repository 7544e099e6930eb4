package com.quavatro.ingkee.mechanism.network

import android.content.Context
import android.net.ConnectivityManager

object Network {

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
