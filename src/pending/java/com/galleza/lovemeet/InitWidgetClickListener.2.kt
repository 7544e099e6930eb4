/*
 * Handles clicks on the group chat widgets by dropping rapid repeat clicks, then, on the main
 * thread, hiding the panel and keyboard before starting the block from initWidgetClickBlock.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.base.ui.core.view.click.ClickDebouncer

class InitWidgetClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ignore rapid repeated clicks
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            activity.hidePanelAndKeyboard()
            // This launch comes after hidePanelAndKeyboard has returned, and the block then runs
            // in the activity's lifecycle scope.
            activity.lifecycleScope.launch(Dispatchers.Main, block = initWidgetClickBlock())
        }.attachView(view)
    }

}
