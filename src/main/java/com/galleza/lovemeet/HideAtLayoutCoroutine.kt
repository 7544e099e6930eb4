/*
 * Hides the mention layout and the input panel, then after 300 ms on the main thread opens a
 * GroupChatAtListDialog whose picks are passed to activity.atAction.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.galleza.lovemeet.view.GroupChatAtListDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HideAtLayoutCoroutine(private val activity: GroupChatActivity, private val view: View) {
    operator fun invoke() {
        // INVISIBLE keeps the layout's space in the hierarchy, unlike GONE.
        activity.findViewById<FrameLayout>(R.id.groupChatAtLayout).visibility = View.INVISIBLE
        activity.hidePanelAndKeyboard()
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            val dialog = GroupChatAtListDialog(activity, activity, activity::atAction)
            dialog.show()
        }
    }
}
