package com.quavatro.ingkee.mechanism.newshare

import android.app.Activity
import android.content.Intent

/** The app's share client, shared by every screen. */
object ShareClients {

    private val globalClient = ShareClient()

    @JvmStatic
    fun getGlobalShareClient(): ShareClient = globalClient
}

/**
 * Shares to the platforms. A platform whose share comes back through an activity result sets
 * [resultHandler] while it waits; the activity hands every result on to it.
 */
class ShareClient {

    var resultHandler: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        resultHandler?.invoke(requestCode, resultCode, data)
    }
}
