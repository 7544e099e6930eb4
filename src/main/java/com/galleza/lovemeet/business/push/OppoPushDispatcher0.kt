/*
 * Acts as the landing activity for Oppo push taps. It takes the JSON in the intent's "data" extra,
 * parses it with Gson into a PushModel and finishes at once when the payload is blank, unparsable
 * or missing a link, a taskid or a positive timestamp. When the payload passes, its fields are
 * copied into a NotifyPushModel that is tracked as a click on the OPush channel, and the link is
 * handed to RouterComponent. Afterwards the activity closes itself without drawing any UI.
 */
package com.galleza.lovemeet.business.push

import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.business.push.notify.NotifyPushCenter.NotifyPushChannel
import com.galleza.lovemeet.business.push.notify.NotifyPushModel
import com.galleza.lovemeet.business.push.passthrough.PushModel
import com.galleza.lovemeet.util.getGson
import push.component.PushTrackers
import com.quavatro.ingkee.base.env.EnvUtils
import com.quavatro.ingkee.logger.Logger

class OppoPushDispatcher0 : AppCompatActivity() {

    companion object {
        private const val TAG = "OppoPushDispatcher0"
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before any content is attached; the activity sets no layout and only
        // dispatches.
        window.requestFeature(Window.FEATURE_NO_TITLE)

        val pushRawData = intent.getStringExtra("data")
        Logger.log(TAG, "onCreate(): isTaskRoot = $isTaskRoot, data = $pushRawData")

        if (pushRawData.isNullOrBlank()) {
            finish()
            return
        }

        var pushModel: PushModel? = null
        // If Gson throws, pushModel stays null and the validity check below closes the activity;
        // the error is printed only when EnvUtils.isDebug is set.
        try {
            pushModel = getGson().fromJson(pushRawData, PushModel::class.java)
        } catch (ex: Exception) {
            if (EnvUtils.isDebug) {
                Logger.error(ex.toString())
            }
        }

        // Example: an empty taskid or a timestamp of -1 sends control here to finish, with no
        // tracking or routing.
        if (pushModel == null || pushModel.link.isNullOrBlank() || pushModel.timestamp <= 0 || pushModel.taskid.isNullOrBlank()) {
            finish()
        } else {
            val notifyModel = NotifyPushModel()
            notifyModel.taskid = pushModel.taskid
            notifyModel.type = pushModel.type
            notifyModel.link = pushModel.link
            notifyModel.timestamp = pushModel.timestamp
            notifyModel.busi_type = pushModel.busi_type

            // Tracking comes before routing, so the click is counted whatever the link opens.
            PushTrackers.trackClick(notifyModel, NotifyPushChannel.OPush)

            RouterComponent.route(this@OppoPushDispatcher0, pushModel.link)

            // Since onCreate is on the main thread, this finish runs immediately after route
            // returns.
            runOnUiThread {
                finish()
            }
        }
    }
}
