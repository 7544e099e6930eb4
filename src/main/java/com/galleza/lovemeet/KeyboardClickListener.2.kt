/*
 * Toggles the chat input between the soft keyboard and the emoji panel when the emoji icon is
 * tapped. Each click that passes the debouncer launches a main-thread coroutine that checks the
 * panel layout's visibility: a visible panel switches back to the keyboard, otherwise the keyboard
 * is hidden and the panel is shown. The emoji icon's selected state marks whether the panel is
 * showing.
 */
package com.galleza.lovemeet

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.base.ui.view.click.util.ClickDebouncer
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import app.common.util.attachView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 点击icon面板切换键盘/表情面板
 */
class KeyboardClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Rapid repeat clicks return before any coroutine starts.
        if(ClickDebouncer.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            if (activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout).visibility == View.VISIBLE) {
                KeyboardUtil.showKeyboard(activity.findViewById<EditText>(R.id.messageListText))
                activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected = false
            } else {
                val safeContext = activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout).context as Activity
                safeContext.currentFocus?.also {
                    KeyboardUtil.hideKeyboard(it)
                }
                // Showing the panel runs in a coroutine bound to the activity's lifecycle.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    KPSwitchConflictUtil.showPanel(activity.findViewById(R.id.messageListSoftInputLayout))
                    activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected = true
                }
            }
        }
        attachView(job, v)
    }
}
