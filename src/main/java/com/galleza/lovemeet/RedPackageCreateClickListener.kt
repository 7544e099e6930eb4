/*
 * Opens the red package creation dialog on tap. Fast repeat taps are dropped and the panel and
 * keyboard are hidden first. After a short pause, the dialog is shown only if the activity is
 * still alive. Each message the dialog creates goes to the view model's message strategy, if one
 * is set.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.family.red_package.RedPackageCreateDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RedPackageCreateClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            activity.hidePanelAndKeyboard()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(100L)
                // The activity can finish or be destroyed during the delay, so this check stops a
                // dialog from being shown on a dead window.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    RedPackageCreateDialog(
                        activity,
                        activity.viewModel.liveId,
                        activity.viewModel.familyName,
                        { msg ->
                            activity.viewModel.messageStrategy?.addMessage(msg)
                        }
                    ).show()
                }
            }
        }.attachView(view!!)
    }
}
