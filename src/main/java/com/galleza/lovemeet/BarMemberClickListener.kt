/*
 * On a click that ClickDebouncer does not flag, hides the activity's panel and keyboard, then
 * opens the group chat member list dialog.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.view.GroupChatMemberListDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BarMemberClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.debounceClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.hidePanelAndKeyboard()
            // The dialog launches in the activity's lifecycleScope after a 300 ms delay, so it is
            // not shown if that scope is cancelled first.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(300)
                GroupChatMemberListDialog(activity, null).show()
            }
        }
        attachView(job, v)
    }
}
