/*
 * Closes the chat screen when the bar is clicked, ignoring rapid repeat clicks.
 */
package com.galleza.lovemeet

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class InitBarClickListener(private val activity: FamilyGroupChatActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        // finish runs in a main-thread coroutine whose job is passed to attachView with the
        // clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            activity.finish()
        }.attachView(view)
    }
}
