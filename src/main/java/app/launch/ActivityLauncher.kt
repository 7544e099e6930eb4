package app.launch

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Starts a screen from any context: outside an activity it opens in a new task. */
object ActivityLauncher {
    @JvmStatic
    fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
