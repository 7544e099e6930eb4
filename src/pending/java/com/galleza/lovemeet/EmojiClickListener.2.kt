/*
 * Toggles the group chat's emoji panel. When the soft-input panel is visible, a click brings back
 * the keyboard on the text field and deselects the emoji icon. Otherwise it hides the keyboard
 * from the focused view and, after a short wait, shows the panel and selects the icon. The icon's
 * selected state therefore tracks which of the two is open.
 */
package com.galleza.lovemeet

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lib.base.app.core.common.click.ClickDebouncer
import lib.view.job.ext.attachView
import support.input.soft.keyboard.KeyboardUtil

class EmojiClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            val softInputLayout =
                activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
            if (softInputLayout.visibility == View.VISIBLE) {
                KeyboardUtil.showSoftInput(activity.findViewById<EditText>(R.id.groupChatText))
                val emojiView = activity.findViewById<ImageView>(R.id.groupChatEmoji)
                emojiView.isSelected = false
            } else {
                val softInputLayout2 =
                    activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
                val activityRef = softInputLayout2.context as Activity
                // currentFocus is null when no view holds focus; the hide call is then skipped and
                // the panel still opens.
                if (activityRef.currentFocus != null) KeyboardUtil.hideSoftInput(activityRef.currentFocus)
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    // The panel becomes visible only after this 100 ms pause, so the keyboard hide
                    // request above is issued first; lifecycleScope cancels this step if the
                    // activity is destroyed in the meantime.
                    delay(100)
                    val softInputLayout3 =
                        activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
                    softInputLayout3.visibility = View.VISIBLE
                    val emojiView = activity.findViewById<ImageView>(R.id.groupChatEmoji)
                    emojiView.isSelected = true
                }
            }
        }
        attachView(job, view)
    }
}
