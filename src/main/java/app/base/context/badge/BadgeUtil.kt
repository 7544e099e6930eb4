package app.base.context.badge

import android.content.Intent
import lib.base.common.core.utils.AppContext

/** Launcher badge counts, set through the launcher's broadcast. */
object BadgeUtil {
    @JvmStatic
    fun sendBadgeIntent(intent: Intent) = AppContext.getContext().sendBroadcast(intent)
}
