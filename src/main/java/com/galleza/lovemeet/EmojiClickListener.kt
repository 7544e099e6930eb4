/*
 * Switches the group chat between the emoji panel and the soft keyboard when the emoji button is
 * tapped, ignoring clicks the debouncer judges too fast.
 */
package com.galleza.lovemeet

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import cn.dreamtobe.kpswitch.util.KeyboardUtil

/**
 * 切换Emoji面板和软键盘
 */
class EmojiClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            val softInputLayout = activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
            // A visible panel means emoji mode is on, so the tap goes back to the keyboard and
            // clears the button's selected state.
            if (softInputLayout.visibility == View.VISIBLE) {
                KeyboardUtil.showKeyboard(activity.findViewById<EditText>(R.id.groupChatText))
                activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
            } else {
                val hostActivity = softInputLayout.context as Activity
                // The keyboard is only hidden when some view in the host activity holds focus.
                if (hostActivity.currentFocus != null) {
                    KeyboardUtil.hideKeyboard(hostActivity.currentFocus)
                }
                // Waiting 100 ms after asking the keyboard to hide gives it time to close before
                // the panel is shown and the button is marked selected.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    delay(100L)
                    activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = true
                }
            }
        }.attachView(v)
    }

}
