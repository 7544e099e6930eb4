/*
 * Logs the state reported once push is turned on, then calls VivoPushCoreReceiver.register for any
 * registration id, whatever the state.
 */
package com.galleza.lovemeet.business.push.vpush

import android.app.Application
import com.vivo.push.IPushActionListener
import com.quavatro.ingkee.logger.Logger

class PushStateListener(private val application: Application) : IPushActionListener {

    override fun onStateChanged(state: Int) {
        Logger.info("VivoPushCoreReceiver.turnOnPush():state = " + state)
        VivoPushCoreReceiver.register(application)
    }

}
