/*
 * Suspending action that waits 100 ms, then shows the soft-input panel layout and marks the emoji
 * control selected. It touches views directly, so callers must run it on the main thread.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.ImageView
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import kotlinx.coroutines.delay

class KeyboardSoftInputAction(private val activity: IMMessageListActivity) {
    suspend fun run() {
        delay(100L)
        activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected = true
    }
}
