/*
 * Takes in a TorbeRio intent and logs the open URL it carries. Only a non-blank URL, a logged-in
 * user and an initialized ComponentCenter lead to a report. The activity finishes in every case.
 */
package com.galleza.lovemeet.torberio

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quavatro.ingkee.logger.Logger
import app.core.common.account.user.UserManager
import app.component.ComponentCenter
import app.torberio.TorbeRioProcessor

/**
 * Receives TorbeRio intents, reports them for a logged-in user and finishes right away.
 * */
class LinkMEMiddleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log("MiddleActivity TorbeRioProcessor onCreate")

        intent?.let {
            val openUrl = TorbeRioProcessor.extractOpenUrl(intent)
            Logger.log("MiddleActivity TorbeRioProcessor:$openUrl")

            // Null or blank URLs are only logged and never reported.
            if (!openUrl.isNullOrBlank()) {

                val userManager = UserManager.ins()
                if (userManager.isLoggedIn && ComponentCenter.isInitialized()) {

                    TorbeRioProcessor.report()
                }
            }
        } ?: Logger.log("MiddleActivity no intent data")
        // Runs even when there is no intent, so the activity never stays open.
        finish()
    }
}
