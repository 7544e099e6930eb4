package com.quavatro.ingkee.network.download

import android.app.Service
import android.content.Intent
import android.os.IBinder
import lib.base.common.core.utils.AppContext

/**
 * The download layer's started service: it keeps the app's process in the started state for its
 * downloads, and stays started until the process ends. Android lets a service be started only
 * while the app is in the foreground, so callers start it only then.
 */
class NetworkService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    companion object {
        @JvmStatic
        fun start() {
            val context = AppContext.getContext()
            context.startService(Intent(context, NetworkService::class.java))
        }
    }
}
