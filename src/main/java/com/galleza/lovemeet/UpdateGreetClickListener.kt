/*
 * Opens the message list for the holder's user when its view is tapped, ignoring rapid repeat
 * taps.
 */
package com.galleza.lovemeet

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.isFastClick
import app.common.util.attachView

class UpdateGreetClickListener(private val holder: UserTimelineFragment.UserTimelineAdapter.FallsHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.isFastClick())
            return

        // The launch runs on the main thread, and its job is passed to attachView with the tapped
        // view.
        GlobalScope.launch(Dispatchers.Main) {
            IMMessageListActivity.Launcher(view.context, holder.userId).launch()
        }.attachView(view)
    }
}
