package com.galleza.lovemeet

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.base.core.ui.view.click.isQuickClick
import lib.ktx.coroutine.view.attachView

/**
 * Opens the chat screen with the post's author when the greet control is tapped.
 */
class UpdateGreetClickListener(private val holder: UserTimelineFragment.UserTimelineAdapter.FallsHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // Repeated quick taps are dropped so the chat screen is not opened twice.
        if (view.isQuickClick())
            return

        GlobalScope.launch(Dispatchers.Main) {
            IMMessageListActivity.Launcher(view.context, holder.userId).launch()
        }.attachView(view)
    }
}
