/*
 * Handles a tap on the @ button by ignoring fast repeat taps, hiding the @ layout, and closing the
 * panel and keyboard. It then opens the group chat @ list dialog, with activity.atAction as its
 * callback.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.common.util.attachView
import com.galleza.lovemeet.view.GroupChatAtListDialog
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// @按钮点击监听器
class AtButtonClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            val atLayout = activity.findViewById<FrameLayout>(R.id.groupChatAtLayout)
            atLayout.visibility = View.GONE
            activity.hidePanelAndKeyboard()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // Waits 100 ms after hiding the panel and keyboard before the dialog opens;
                // lifecycleScope cancels this wait if the activity is destroyed.
                delay(100)
                GroupChatAtListDialog(activity, activity, activity::atAction).show()
            }
        }.attachView(v)
    }
}
